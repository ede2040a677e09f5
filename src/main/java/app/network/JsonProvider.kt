package app.network

import kotlinx.serialization.json.Json

/** The JSON setup the meeting engine reads and writes its payloads with. */
object JsonProvider {
    private val default = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
        explicitNulls = false
    }

    fun getDefault(): Json = default

    fun format(): Json = default
}
