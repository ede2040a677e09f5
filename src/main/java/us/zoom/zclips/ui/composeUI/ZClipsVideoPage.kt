/*
 * Builds a video detail screen in Jetpack Compose: a 16:9 black placeholder for the player sits
 * above a three-tab layout, and the tab content changes with the selected index. The tab labels
 * come from the top-level list. The index held by the tab layout state picks which page to draw.
 * Index 0 shows the video owner's avatar, the title, a "see more" line and one comment thread, and
 * the other two tabs show placeholder text. The comments page keeps its own saveable flag for
 * whether replies are expanded, and the thread's ellipsis action toggles it. Two previews build
 * sample data: one renders the whole screen and the other renders only the comments page.
 */
package us.zoom.zclips.ui.composeUI

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import us.zoom.proguard.CommentModel
import us.zoom.proguard.VideoModel
import us.zoom.videomeetings.R
import us.zoom.zclips.MessageAvatar
import us.zoom.zclips.MessageEntity
import us.zoom.zclips.ui.FixedTabLayout
import us.zoom.zclips.ui.rememberFixedTabLayoutState

/**
 * A tab's position in this list is the index matched by the when in ZClipsVideoPage, so reordering
 * the list changes which page each label opens.
 */
val tabs = listOf(
    TabModel(name = "Comments"),
    TabModel(name = "Transcript"),
    TabModel(name = "Engagement"),
)

/**
 * The video and comment models default to freshly constructed instances, so the screen can render
 * without real data; only the Comments tab reads them.
 */
@Composable
fun ZClipsVideoPage(
    modifier: Modifier = Modifier,
    video: VideoModel = VideoModel(),
    comments: CommentModel = CommentModel()
) {
    Column(
        modifier = modifier.background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // A Spacer takes the player's place. Its height comes from its width, so a 360dp width
        // gives 360 / (16/9) = 202.5dp of black.
        Spacer(
            Modifier
                .fillMaxWidth()
                .aspectRatio(16f / 9f)
                .background(Color.Black)
        )
        Spacer(modifier = Modifier.height(24.dp))

        // The initial index 0 opens the Comments tab. The when below reads this state, so changing
        // the selected index swaps the page shown.
        val tabState = rememberFixedTabLayoutState(0)

        FixedTabLayout(
            modifier = Modifier.padding(horizontal = 24.dp),
            tabs = tabs,
            state = tabState,
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Spacer(modifier = Modifier.height(24.dp))
                // An index outside 0..2 matches no branch and leaves only the top spacer, so
                // adding a fourth tab also needs a new case here.
                when (tabState.selectedTabIndex) {
                    0 -> CommentsPage(video = video, comments = comments)
                    1 -> TranscriptPage()
                    2 -> EngagementPage()
                }
            }
        }
    }
}

@Composable
fun CommentsPage(
    modifier: Modifier = Modifier,
    video: VideoModel = VideoModel(),
    comments: CommentModel = CommentModel()
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        MessageAvatar(avatarPath = video.avatar, name = video.name)
        Spacer(modifier = Modifier.height(14.dp))

        Text(
            text = video.title,
            color = colorResource(id = R.color.zm_v1_gray_2800),
            fontSize = 16.sp,
        )
        Spacer(modifier = Modifier.height(6.dp))
        // The text comes from a string resource and is drawn in the blue link colour. No click
        // action is attached to it in this function.
        Text(
            text = stringResource(id = R.string.zm_sip_see_more_61381),
            color = colorResource(id = R.color.zm_v1_blue_E400),
            fontSize = 14.sp,
        )

        Spacer(modifier = Modifier.height(26.dp))
        // rememberSaveable keeps the expanded flag across recreation, such as a rotation, and the
        // thread starts collapsed.
        var showReplies by rememberSaveable { mutableStateOf(false) }
        // The comment model is converted with toChatMessage each time this composable runs. Each
        // ellipsis click flips the flag: the first click shows the replies and the second hides
        // them.
        MessageEntity(
            message = comments.toChatMessage(),
            showReplies = showReplies,
            onEllipsisClick = {
                showReplies = !showReplies
            }
        )
    }
}

/**
 * Draws fixed text for the Transcript tab.
 */
@Composable
fun TranscriptPage(modifier: Modifier = Modifier, video: VideoModel = VideoModel()) {
    Text(text = "Transcript Page")
}

/**
 * Draws fixed text for the Engagement tab.
 */
@Composable
fun EngagementPage(modifier: Modifier = Modifier, video: VideoModel = VideoModel()) {
    Text(text = "Engagement Page")
}

@Preview(showBackground = true)
@Composable
fun PreviewZClipsVideo() {
    val video = VideoModel(
        title = "Jordan Avery's video recording",
        name = "Jordan Avery",
        avatar = "",
    )
    // One timestamp is shared by both models. The reply is stamped now and the parent comment
    // 234,567,890 ms earlier, so the two get different relative times.
    val now = System.currentTimeMillis()
    val reply = CommentModel(
        id = "Steve Rogers Reply",
        timestamp = now,
        author = "Steve Rogers",
        avatar = "/sdcard/captain_america.JPG",
        comment = "I’m not looking for forgiveness, and I’m way past asking permission. " +
                "Earth just lost her best defender, so we’re here to fight. And if you want to stand " +
                "in our way, we’ll fight you too."
    )

    // The replies list holds the same reply object eight times, which gives a long expanded thread
    // for checking the layout.
    val comment = CommentModel(
        id = "Steve Rogers",
        timestamp = now - 234_567_890,
        author = "Steve Rogers",
        avatar = "/sdcard/captain_america.JPG",
        comment = "Compromise where you can. Where you can’t, don’t. Even if everyone is telling you that " +
                "something wrong is something right. Even if the whole world is telling you to move, " +
                "it is your duty to plant yourself like a tree, look them in the eye, and say, " +
                "'No, you move.'",
        replies = listOf(reply, reply, reply, reply, reply, reply, reply, reply)
    )
    ZClipsVideoPage(video = video, comments = comment)
}

/**
 * Builds the same sample data as the full-screen preview but renders CommentsPage alone, without
 * the player placeholder or the tabs.
 */
@Preview(showBackground = true)
@Composable
fun PreviewCommentsPage() {
    val video = VideoModel(
        title = "Jordan Avery's video recording",
        name = "Jordan Avery",
        avatar = "",
    )
    val now = System.currentTimeMillis()
    val reply = CommentModel(
        id = "Steve Rogers Reply",
        timestamp = now,
        author = "Steve Rogers",
        avatar = "/sdcard/captain_america.JPG",
        comment = "I’m not looking for forgiveness, and I’m way past asking permission. " +
                "Earth just lost her best defender, so we’re here to fight. And if you want to stand " +
                "in our way, we’ll fight you too."
    )

    val comment = CommentModel(
        id = "Steve Rogers",
        timestamp = now - 234_567_890,
        author = "Steve Rogers",
        avatar = "/sdcard/captain_america.JPG",
        comment = "Compromise where you can. Where you can’t, don’t. Even if everyone is telling you that " +
                "something wrong is something right. Even if the whole world is telling you to move, " +
                "it is your duty to plant yourself like a tree, look them in the eye, and say, " +
                "'No, you move.'",
        replies = listOf(reply, reply, reply, reply, reply, reply, reply, reply)
    )
    CommentsPage(video = video, comments = comment)
}
