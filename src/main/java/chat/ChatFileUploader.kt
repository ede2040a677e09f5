package chat

import app.platform.PlatformFile

/** Puts a chat attachment where the room's peers can fetch it. */
interface ChatFileUploader {
    fun setRoomUUID(uuid: String)

    suspend fun uploadFile(platformFile: PlatformFile): UploadResult

    /** The chat's room under the name the chat controllers set it by. */
    fun setChatUuid(uuid: String) = setRoomUUID(uuid)

    suspend fun upload(platformFile: PlatformFile): UploadResult = uploadFile(platformFile)

    sealed class UploadResult {
        /** [url] is where the peers fetch the file. */
        data class Success(val url: String) : UploadResult()
        data class Error(val message: String) : UploadResult()
    }
}
