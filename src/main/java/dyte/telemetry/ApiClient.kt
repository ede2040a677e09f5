/*
 * Base for HTTP services: one HTTP client per instance, plus a shared lenient JSON setup that
 * ignores unknown keys and writes default values.
 */
package dyte.telemetry

import io.ktor.client.HttpClient
import kotlinx.serialization.json.Json

open class ApiClient
{
    companion object {
        val json = Json {
            isLenient = true
            ignoreUnknownKeys = true
            encodeDefaults = true
        }
    }

    val httpClient = HttpClient()
}
