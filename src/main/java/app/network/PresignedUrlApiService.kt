package app.network

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.http.isSuccess
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import observability.SdkLogger

/** Asks the meeting API at [apiBaseUrl] where a chat file is to be put and where it will be fetched from. */
class PresignedUrlApiService(private val apiBaseUrl: String) {
    private val client = HttpClient {
        install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) }
    }

    /** The pair of locations for [filename] in the room, or null when the server gives none. */
    suspend fun getPresignedUrl(filename: String, roomUUID: String): PresignedUrlResponse? = try {
        val response = client.get("$apiBaseUrl/v2/internals/presigned-url") {
            parameter("filename", filename)
            parameter("roomUUID", roomUUID)
        }
        if (response.status.isSuccess()) response.body<PresignedUrlResponse>() else null
    } catch (e: Exception) {
        SdkLogger.warn("PresignedUrlApiService::getPresignedUrl::${e.message}")
        null
    }
}

@Serializable
data class PresignedUrlResponse(val data: PresignedUrls? = null)

@Serializable
data class PresignedUrls(val putLocation: String? = null, val getLocation: String? = null)
