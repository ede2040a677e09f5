package upload

import kotlinx.serialization.Serializable

/** A file chat message's content: the file's name, where it was uploaded, and its size in bytes. */
@Serializable
data class UploadedFileMessage(val name: String, val link: String, val size: Long)
