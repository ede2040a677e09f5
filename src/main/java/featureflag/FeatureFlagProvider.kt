package featureflag

/** The meeting's remote feature flags: loaded once for the user, then read by name. */
interface FeatureFlagProvider {
    suspend fun initializeWithUserContext(identifier: String, traits: Map<String, Any>)

    fun getFeatureValue(configName: String): String
}
