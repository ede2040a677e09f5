/*
 * Jetpack Compose UI that draws one chat message: a header row with an avatar and an action label,
 * a rounded content bubble, and optionally its replies beside a vertical rule. MessageEntity
 * builds itself from MessageAvatar and MessageActionLabel, and it draws each reply by calling
 * itself again. Link and ellipsis clicks are turned into calls that carry the id of the clicked
 * message, so one pair of handlers at the top can tell apart the root and every reply. The Preview
 * functions build sample ChatMessage data and hold the reply-toggle state.
 */
package us.zoom.zclips

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Divider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import us.zoom.proguard.BitmapLoader
import us.zoom.proguard.ChatMessage
import us.zoom.proguard.TimeFormatter
import us.zoom.videomeetings.R

/**
 * Sample header row with no-op handlers; the time parameter is left out, so the label shows the
 * moment of each recomposition.
 */
@Composable
public fun PreviewMessageActionLabel() {
    val context = LocalContext.current
    MessageActionLabel(
        modifier = Modifier.padding(8.dp),
        onLinkClick = {},
        onEllipsisClick = {}
    )
}

@Composable
public fun PreviewMessageAvatar() {
    // Stacks both avatar sizes so Normal and Small can be compared one above the other.
    Column {
        MessageAvatar(
            modifier = Modifier.padding(8.dp),
            avatarPath = "/sdcard/captain_america.JPG",
            size = MessageAvatarSize.Size.Normal
        )
        MessageAvatar(
            modifier = Modifier.padding(8.dp),
            avatarPath = "/sdcard/captain_america.JPG",
            size = MessageAvatarSize.Size.Small
        )
    }
}

@Composable
public fun PreviewMessageEntity() {
    val context = LocalContext.current
    val time = System.currentTimeMillis()
    val reply = ChatMessage(
        "Steve Rogers Reply",
        time,
        "Steve Rogers",
        "/sdcard/captain_america.JPG",
        "I\u2019m not looking for forgiveness, and I\u2019m way past asking permission. Earth just lost her best defender, so we\u2019re here to fight. And if you want to stand in our way, we\u2019ll fight you too."
    )
    // The root is dated 234567890 ms, about 2.7 days, before the reply, so the two show different
    // formatted times.
    var message = ChatMessage(
        "Steve Rogers",
        time - 234567890,
        "Steve Rogers",
        "/sdcard/captain_america.JPG",
        "Compromise where you can. Where you can\u2019t, don\u2019t. Even if everyone is telling you that something wrong is something right. Even if the whole world is telling you to move, it is your duty to plant yourself like a tree, look them in the eye, and say, 'No, you move.'",
        listOf(reply, reply, reply, reply, reply, reply, reply, reply)
    )
    // Saveable state, so the expanded or collapsed replies survive configuration changes such as
    // rotation.
    var showReplies by rememberSaveable { mutableStateOf(true) }
    MessageEntity(
        modifier = Modifier.padding(8.dp),
        message = message,
        showReplies = showReplies,
        onLinkClick = {},
        onEllipsisClick = {
            // The ellipsis of the root message toggles its replies
            if (it == message.id) {
                // Reply ids never reach this branch, so clicking a reply's ellipsis leaves the
                // toggle as it is.
                showReplies = !showReplies
            }
        }
    )
}

@Composable
public fun MessageActionLabel(
    modifier: Modifier = Modifier,
    time: Long = System.currentTimeMillis(),
    onLinkClick: () -> Unit = {},
    onEllipsisClick: () -> Unit = {}
) {
    // The test tag lets UI tests find this row.
    Row(
        modifier = modifier.semantics { testTag = "MessageActionLabel" },
        verticalAlignment = Alignment.CenterVertically
    ) {
        val context = LocalContext.current
        // Formats again only when time changes; when callers leave time out, the default is read
        // again on each call, so the key changes too.
        val timeText = remember(time) {
            TimeFormatter.formatTime(context, time)
        }
        Text(timeText, fontSize = 11.sp)
        Spacer(Modifier.width(10.dp))
        Image(
            painter = painterResource(R.drawable.zm_clips_icon_link),
            contentDescription = "link",
            modifier = Modifier.size(14.dp).clickable { onLinkClick() }
        )
        Spacer(Modifier.width(10.dp))
        Image(
            painter = painterResource(R.drawable.zm_clips_icon_ellipsis),
            contentDescription = "ellipsis",
            modifier = Modifier.size(14.dp).clickable { onEllipsisClick() }
        )
    }
}

@Composable
public fun MessageAvatar(
    modifier: Modifier = Modifier,
    avatarPath: String = "",
    errorAvatar: Int = R.drawable.zm_h323_avatar,
    name: String = "Unknown",
    size: MessageAvatarSize.Size = MessageAvatarSize.Size.Normal
) {
    Row(
        modifier = modifier.semantics(mergeDescendants = true) {
            testTag = "MessageAvatar"
            contentDescription = name
        },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Keyed on the path, so the bitmap is loaded only when the path changes and not on every
        // recomposition.
        val bitmap = remember(avatarPath) { BitmapLoader.loadBitmap(avatarPath) }
        // Turns the size enum into the image size, corner radius, spacing and font size used
        // below.
        val avatarSize = remember(size) { MessageAvatarSize(size) }
        // Falls back to the error avatar when the image can't be loaded
        val painter = if (bitmap != null) BitmapPainter(bitmap.asImageBitmap()) else painterResource(errorAvatar)
        Image(
            painter = painter,
            contentDescription = "",
            modifier = Modifier
                .size(avatarSize.imageSize)
                .align(Alignment.CenterVertically)
                .clip(RoundedCornerShape(avatarSize.cornerRadius)),
            contentScale = ContentScale.Crop
        )
        Spacer(Modifier.width(avatarSize.spacing))
        Text(name, fontSize = avatarSize.fontSize)
    }
}

@Composable
public fun MessageEntity(
    modifier: Modifier = Modifier,
    message: ChatMessage = ChatMessage(),
    showReplies: Boolean = false,
    onLinkClick: (String) -> Unit = {},
    onEllipsisClick: (String) -> Unit = {}
) {
    // The test tag lets UI tests find each entity; nested replies carry the same tag.
    Column(
        modifier = modifier
            .verticalScroll(rememberScrollState())
            .semantics { testTag = "MessageEntity" },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // SpaceBetween pushes the avatar to the left edge and the action label to the right edge.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            MessageAvatar(
                modifier = Modifier,
                name = message.name,
                avatarPath = message.avatarPath,
                size = MessageAvatarSize.Size.Small
            )
            // Wraps the no-argument label callbacks so that each one reports this message's id.
            MessageActionLabel(
                time = message.time,
                onLinkClick = { onLinkClick(message.id) },
                onEllipsisClick = { onEllipsisClick(message.id) }
            )
        }
        Spacer(Modifier.height(6.dp))
        Surface(
            shape = RoundedCornerShape(8.dp),
            color = colorResource(R.color.zm_v1_white_1000)
        ) {
            Text(message.content, modifier = Modifier.padding(10.dp), fontSize = 12.sp)
        }
        // Both conditions are needed: a collapsed message or a message without replies adds no
        // spacer and no rule.
        if (showReplies && message.replies.isNotEmpty()) {
            Spacer(Modifier.height(16.dp))
            // IntrinsicSize.Min gives this row the height of its tallest child, the replies
            // column, so the divider's fillMaxHeight stretches exactly along the replies.
            Row(modifier = Modifier.height(IntrinsicSize.Min)) {
                Divider(
                    modifier = Modifier.fillMaxHeight().width(2.dp),
                    color = colorResource(R.color.zm_v1_gray_400)
                )
                Spacer(Modifier.width(12.5.dp))
                // weight(1f) gives the replies whatever width is left after the 2 dp rule and the
                // 12.5 dp gap.
                Column(modifier = Modifier.weight(1f)) {
                    message.replies.forEachIndexed { index, reply ->
                        key(reply.id) {
                            // showReplies is left at its default of false, so the replies of a
                            // reply are never drawn and nesting stops one level down.
                            MessageEntity(
                                message = reply,
                                onLinkClick = { onLinkClick(reply.id) },
                                onEllipsisClick = { onEllipsisClick(reply.id) }
                            )
                        }
                        // Adds gaps only between replies, never after the last one; for example,
                        // the eight sample replies get seven spacers.
                        if (index < message.replies.size - 1) {
                            Spacer(Modifier.height(16.dp))
                        }
                    }
                }
            }
        }
    }
}
