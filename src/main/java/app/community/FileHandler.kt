package app.community

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.data.model.Asset
import app.data.model.MessageModel
import com.community.activities.ImagesActivity
import com.community.activities.ResourceWebViewActivity
import com.community.activities.VideoActivity
import com.targetbatch.courses.R
import java.util.Locale

/**
 * Kinds of shared files, told apart by their MIME type ("image/png") or by the extension of their
 * path or link, and the screen each opens in.
 */
object FileHandler {
    private val imageExtensions = setOf("jpg", "jpeg", "png", "gif", "webp", "bmp", "heic")
    private val videoExtensions = setOf("mp4", "mkv", "mov", "webm", "3gp", "avi")
    private val audioExtensions = setOf("mp3", "m4a", "aac", "wav", "ogg", "amr", "opus")

    /** The extension of a path or link, without its query ("a/b.PDF?x=1" gives "pdf"). */
    fun extensionOf(link: String?): String? {
        val path = link?.substringBefore('?')?.substringBefore('#') ?: return null
        val name = path.substringAfterLast('/')
        return if (name.contains('.')) name.substringAfterLast('.').lowercase(Locale.ROOT) else null
    }

    private fun isKind(value: String?, mime: String, extensions: Set<String>): Boolean {
        if (value.isNullOrEmpty()) return false
        if (value.startsWith("$mime/")) return true
        return extensionOf(value) in extensions || value.lowercase(Locale.ROOT) in extensions
    }

    fun isImage(pathOrType: String?): Boolean = isKind(pathOrType, "image", imageExtensions)

    fun isImageFile(type: String?): Boolean = isImage(type)

    fun isVideo(pathOrType: String?): Boolean = isKind(pathOrType, "video", videoExtensions)

    fun isAudio(pathOrType: String?): Boolean = isKind(pathOrType, "audio", audioExtensions)

    fun getFileName(path: String?): String = path?.substringBefore('?')?.substringAfterLast('/') ?: ""

    /** "image", "video", "audio", "pdf" or "document". */
    fun getFileType(path: String?): String = when {
        isImage(path) -> "image"
        isVideo(path) -> "video"
        isAudio(path) -> "audio"
        extensionOf(path) == "pdf" || path == "application/pdf" || path == "pdf" -> "pdf"
        else -> "document"
    }

    /** The icon of a file type (as getFileType gives it) or of a MIME type or path. */
    fun getFileIcon(type: String?): Int = when (if (type in listOf("image", "video", "audio", "pdf")) type else getFileType(type)) {
        "image" -> R.drawable.ic_file_image
        "video" -> R.drawable.ic_file_video
        "audio" -> R.drawable.ic_file_audio
        "pdf" -> R.drawable.ic_file_pdf
        else -> R.drawable.ic_file_document
    }

    /** Opens a shared file: images in the image viewer (with the other images beside it), videos in the player, the rest as a document. */
    fun openFile(
        activity: AppCompatActivity, fragment: Fragment?, file: Asset, message: MessageModel?,
        files: List<Asset>, source: String
    ) {
        val type = file.getType() ?: file.getUrl()
        val intent = when {
            isImage(type) -> {
                val images = ArrayList(files.filter { isImage(it.getType() ?: it.getUrl()) })
                Intent(activity, ImagesActivity::class.java)
                    .putParcelableArrayListExtra("ASSETS", images)
                    .putExtra("POSITION", images.indexOf(file).coerceAtLeast(0))
                    .putExtra("MESSAGE", message)
            }
            isVideo(type) -> Intent(activity, VideoActivity::class.java).putExtra("RESOURCE_LINK", file.getUrl())
            else -> Intent(activity, ResourceWebViewActivity::class.java).putExtra("RESOURCE_LINK", file.getUrl())
        }
        EventLogger.logKeyValue("file_opened", source)
        activity.startActivity(intent)
    }

    /** As openFile, for a file of a message (its thread's root message, when it has one, goes with it). */
    fun openAttachment(
        activity: AppCompatActivity, fragment: Fragment?, file: Asset, message: MessageModel?,
        files: List<Asset>, source: String, parentMessage: MessageModel?
    ) = openFile(activity, fragment, file, message ?: parentMessage, files, source)
}
