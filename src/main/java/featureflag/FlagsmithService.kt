/*
 * Fetches feature flags for one user identity from the Flagsmith edge API and serves their values
 * from memory. initializeWithUserContext builds a JSON body holding the identifier and a fixed set
 * of traits, then posts it with the environment key header and a per-request timeout. On HTTP 200
 * it parses the response's flags array into featureFlags, which getFeatureValue reads, so lookups
 * return empty strings until that call has succeeded. Network and parse errors are logged, not
 * thrown, but a missing required trait throws, because the body is built before the try.
 */
package featureflag

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.timeout
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import observability.SdkLogger

class FlagsmithService(
    private val environmentKey: String,
    private val httpClient: HttpClient,
    private var requestTimeoutMillis: Long = 5000,
) : FeatureFlagProvider {
    private data class FeatureFlag(
        val name: String,
        val enabled: Boolean,
        val value: String?
    )
    
    /**
     * Keyed by feature name; entries are added or overwritten but never removed, so a later
     * initialization keeps flags that are absent from its response.
     */
    private val featureFlags = mutableMapOf<String, FeatureFlag>()

    override suspend fun initializeWithUserContext(identifier: String, traits: Map<String, Any>) {
        /**
         * Emits eight traits in a fixed order. entity, roomName, sdkVersion, osName and
         * osVersionName are required: getValue throws NoSuchElementException when the key is
         * missing, and a wrong type fails the cast. isAnonUser defaults to false and isMobile to
         * true.
         */
        fun buildIdentityJson(): JsonObject {
            return buildJsonObject {
                put("identifier", identifier)

                putJsonArray("traits") {
                    addJsonObject {
                        put("trait_key", "entity")
                        put("trait_value", traits.getValue("entity") as String)
                    }
                    addJsonObject {
                        put("trait_key", "clientId")
                        // An absent clientId is written as a JSON null trait_value rather than
                        // being omitted.
                        put("trait_value", traits["clientId"] as String?)
                    }
                    addJsonObject {
                        put("trait_key", "roomName")
                        put("trait_value", traits.getValue("roomName") as String)
                    }
                    addJsonObject {
                        put("trait_key", "isAnonUser")
                        put("trait_value", (traits["isAnonUser"] ?: false) as Boolean)
                    }
                    addJsonObject {
                        put("trait_key", "sdkVersion")
                        put("trait_value", traits.getValue("sdkVersion") as String)
                    }
                    addJsonObject {
                        put("trait_key", "isMobile")
                        put("trait_value", (traits["isMobile"] ?: true) as Boolean)
                    }
                    addJsonObject {
                        put("trait_key", "osName")
                        put("trait_value", traits.getValue("osName") as String)
                    }
                    addJsonObject {
                        put("trait_key", "osVersionName")
                        put("trait_value", traits.getValue("osVersionName") as String)
                    }
                }
            }
        }

        /**
         * The inner try logs and skips one malformed flag while the others are still stored. The
         * outer try covers a body that is not an object or has no flags array.
         */
        fun JsonElement.parseFlags() {
            try {
                val flags = this.jsonObject["flags"]?.jsonArray
                    ?: error("flags array must be present")
                flags.forEach { flag ->
                    try {
                        val flagObject = flag.jsonObject
                        val featureName =
                            flagObject["feature"]?.jsonObject?.get("name")?.jsonPrimitive?.content
                                ?: error("flag name must not be null")
                        val enabled = flagObject["enabled"]?.jsonPrimitive?.boolean
                            ?: error("flag enable status must be present")
                        // contentOrNull gives null for JSON null and the text of other primitives,
                        // so 5 becomes "5". An object or array value makes jsonPrimitive throw,
                        // and that flag is skipped.
                        val value = (flagObject["feature_state_value"])
                            ?.jsonPrimitive
                            ?.contentOrNull

                        featureFlags[featureName] = FeatureFlag(
                            name = featureName,
                            enabled = enabled,
                            value = value
                        )
                    } catch (e: Exception) {
                        SdkLogger.errorException("FlagsmithRepository: failed to parse the flagsmith flag", e)
                    }
                }
            } catch (e: Exception) {
                SdkLogger.errorException(
                        "FlagsmithRepository: failed to parse the flagsmithJson",
                        e,
                    )
            }
        }

        val identityJson = buildIdentityJson()
        try {
            val response = httpClient.post("https://edge.api.flagsmith.com/api/v1/identities/") {
                    // Inside the timeout block the bare name refers to the plugin's own property,
                    // so the qualified this is needed to read the service's field.
                    timeout { requestTimeoutMillis = this@FlagsmithService.requestTimeoutMillis }

                    contentType(ContentType.Application.Json)
                    header("X-Environment-Key", environmentKey)
                    setBody(identityJson)
                }

            // Any other status leaves the map unchanged and is only visible in the debug log
            // below.
            if (response.status.value == 200) {
                response
                    .body<JsonElement>()
                    .parseFlags()
            }

            SdkLogger.d("flagsmith::allFlags::${featureFlags}")
        } catch (e: Exception) {
                SdkLogger.errorException("flagsmith::init::error", e)
        }
    }

    override fun getFeatureValue(configName: String): String {
        // A missing flag and a null value both give "", and the enabled state is not consulted.
        return featureFlags[configName]?.value ?: ""
    }

    companion object
}
