// Stand-ins for the meeting SDK's clip-comment models and helpers (us.zoom.proguard.*): plain
// data holders, a file bitmap loader and a relative-time formatter.
package us.zoom.proguard

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.format.DateUtils

data class ChatMessage(
    val id: String = "",
    val time: Long = System.currentTimeMillis(),
    val name: String = "Unknown",
    val avatarPath: String = "",
    val content: String = "",
    val replies: List<ChatMessage> = emptyList()
)

data class VideoModel(val title: String = "", val name: String = "", val avatar: String = "")

data class CommentModel(
    val id: String = "",
    val timestamp: Long = System.currentTimeMillis(),
    val author: String = "",
    val avatar: String = "",
    val comment: String = "",
    val replies: List<CommentModel> = emptyList()
) {
    fun toChatMessage(): ChatMessage = ChatMessage(id, timestamp, author, avatar, comment, replies.map { it.toChatMessage() })
}

object BitmapLoader {
    @JvmStatic fun loadBitmap(path: String?): Bitmap? = if (path.isNullOrEmpty()) null else BitmapFactory.decodeFile(path)
}

object TimeFormatter {
    @JvmStatic fun formatTime(context: Context, time: Long): String =
        DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString()
}
