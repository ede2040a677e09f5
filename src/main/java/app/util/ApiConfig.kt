/*
 * Builds server addresses from the current session: getAlias returns the session's custom alias,
 * and getBaseUrl puts the session's custom domain into one of three fixed path layouts. Each uses
 * a built-in default whenever the stored value is null or empty.
 */
package app.util

object ApiConfig {
    @JvmField
    val instance: ApiConfig = this

    fun getAlias(): String {
        val alias = AnalyticsTracker.mApp.sessionUtility.customAlias?.takeIf { it.isNotEmpty() } ?: "demoacademy"
        return alias
    }

    fun getBaseUrl(clientType: String): String {
        var finalUrl = ""

        when (clientType) {
            "BASE_URL" -> {

                val alias = AnalyticsTracker.mApp.sessionUtility.customDomain?.takeIf { it.isNotEmpty() } ?: "demoacademy.example"

                finalUrl = "https://$alias/readerapi/"
            }

            "MICRO_URL" -> {
                val alias = AnalyticsTracker.mApp.sessionUtility.customDomain?.takeIf { it.isNotEmpty() } ?: "demoacademy.example"

                finalUrl = "https://$alias/t/api/"
            }

            "MICRO_CONTENT_URL" -> {
                val alias = AnalyticsTracker.mApp.sessionUtility.customDomain?.takeIf { it.isNotEmpty() } ?: "demoacademy.example"

                finalUrl = "https://$alias/t/api/content/"
            }
        }

        // Any clientType other than the three listed keys returns the empty string.
        return finalUrl
    }

}
