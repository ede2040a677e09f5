/*
 * Builds a channel's onboarding lines as an insertion-ordered map from icon resource to text; a
 * null channel or name gets the generic first line.
 */
package app.community

import app.data.model.ChannelModel
import com.targetbatch.courses.R

/** What a channel's onboarding shows about it: each line's icon and text. */
object ChannelUtils {
    fun channelToMap(channel: ChannelModel?): LinkedHashMap<Int, String> {
        val lines = LinkedHashMap<Int, String>()
        lines[R.drawable.ic_channel_info] = channel?.getName()?.let { "This is the $it channel" } ?: "This is your community channel"
        // Any permission level other than "read_write" gets the read-only text.
        lines[R.drawable.ic_channel_write] = if (CommunityUtils.getPermissionLevel(channel) == "read_write")
            "Post messages, files and images for everyone here" else "Only admins post here; you can read and react"
        lines[R.drawable.ic_channel_reply] = "Reply to a message to start a thread"
        return lines
    }
}
