/*
 * Uploads a chat file in two steps. It first asks PresignedUrlApiService for a put/get URL pair
 * for the file name and room, then sends the file bytes with an HTTP PUT to the put URL using a
 * lazily built Ktor client. On success it returns the get URL so the message can reference the
 * file. Each failed check returns UploadResult.Error with a message. roomUUID may be supplied
 * later through setRoomUUID, and uploads fail while it is null.
 */
package chat

import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import app.network.PresignedUrlApiService
import observability.Logger
import app.platform.PlatformFile
import result.ApiResult

internal class DefaultChatFileUploader(
    private var roomUUID: String?,
    private val presignedUrlApiService: PresignedUrlApiService,
) : ChatFileUploader {

    /**
     * The put URL receives the upload. The get URL is what uploadFile returns.
     */
    private data class FilePresignedUrls(val putLocation: String, val getLocation: String)

    /**
     * Built on first upload and reused for every later one.
     */
    private val client: HttpClient by lazy { newHttpClient() }

    private fun newHttpClient(): HttpClient =
        HttpClient {
            install(ContentNegotiation) {
                // The JSON settings tolerate loose syntax and unknown fields and include default
                // values when encoding.
                json(Json {
                    isLenient = true
                    ignoreUnknownKeys = true
                    encodeDefaults = true
                })
            }

            install(HttpTimeout) {
                // Each limit is 30 s: connecting, the whole request, and inactivity on the socket.
                connectTimeoutMillis = 30000
                requestTimeoutMillis = 30000
                socketTimeoutMillis = 30000
            }
        }

    /**
     * Replaces the constructor value. Only uploads that start after this call see the new UUID.
     */
    override fun setRoomUUID(uuid: String) {
        this.roomUUID = uuid
    }

    override suspend fun uploadFile(platformFile: PlatformFile): ChatFileUploader.UploadResult {
        // Copies the mutable field into a local, which allows the smart cast and keeps one UUID
        // for the whole upload even if setRoomUUID runs meanwhile.
        val roomUUID = this.roomUUID ?: return ChatFileUploader.UploadResult.Error("roomUUID is null")
        val presignedUrls = when (val presignedUrlResult = getPresignedUrls(platformFile.name, roomUUID)) {
            is ApiResult.Success -> presignedUrlResult.value
            is ApiResult.Failure -> {
                Logger.error("ChatFileUploader::uploadFile::received invalid presigned urls")
                return ChatFileUploader.UploadResult.Error("Failed to upload file")
            }
        }

        val fileRequest = HttpRequestBuilder()
        fileRequest.url(presignedUrls.putLocation)
        // Content-Type is sent only when a non-blank mime type exists. Otherwise the request
        // carries no content type header.
        if (platformFile.mimeType.isNullOrBlank().not()) {
            fileRequest.header(HttpHeaders.ContentType, platformFile.mimeType)
        }

        val content = platformFile.content
        fileRequest.setBody(content)
        fileRequest.method = HttpMethod.Put
        val fileResponse = HttpStatement(fileRequest, client).execute()
        // Only exactly 200 counts as success. For example, a 201 or 204 response returns an Error
        // that carries that code.
        if (fileResponse.status.value != HttpStatusCode.OK.value) {
            return ChatFileUploader.UploadResult.Error("Failed to upload file, status code: ${fileResponse.status.value}")
        }
        return ChatFileUploader.UploadResult.Success(presignedUrls.getLocation)
    }


    private suspend fun getPresignedUrls(
        fileName: String,
        roomUUID: String
    ): ApiResult<FilePresignedUrls, String> {
        // A blank room UUID is rejected here, before any network call is made.
        if (roomUUID.isBlank()) {
            return ApiResult.Failure("roomUUID is blank")
        }
        val presignedUrlsResponse = presignedUrlApiService.getPresignedUrl(
            filename = fileName,
            roomUUID = roomUUID
        )

        // With safe calls, a null response or null data yields null URLs, which the check below
        // turns into a Failure.
        val putUrl = presignedUrlsResponse?.data?.putLocation
        val getUrl = presignedUrlsResponse?.data?.getLocation

        // Both URLs must be present and non-blank, because an upload is useless without a put
        // target and a get location to return.
        return if (putUrl.isNullOrBlank() || getUrl.isNullOrBlank()) {
            ApiResult.Failure("invalid presignedUrls")
        } else {
            ApiResult.Success(FilePresignedUrls(putUrl, getUrl))
        }
    }
}
