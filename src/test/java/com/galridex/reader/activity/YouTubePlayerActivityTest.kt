/*
 * Checks which embed address YouTubePlayerActivity loads into its WebView for a YouTube item and
 * for a Vimeo item.
 */
package com.galridex.reader.activity

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import host.AndroidHostRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A course video hosted on YouTube or Vimeo plays in that host's embedded player. */
@RunWith(AndroidHostRunner::class)
@Config(application = android.app.Application::class)
class YouTubePlayerActivityTest {
    /**
     * Starts the activity with the given string extras and returns the last URL its webView
     * loaded, as recorded by the WebView shadow.
     */
    private fun loadedUrl(vararg extras: Pair<String, String>): String {
        val intent = Intent(RuntimeEnvironment.getApplication(), YouTubePlayerActivity::class.java)
        extras.forEach { (k, v) -> intent.putExtra(k, v) }
        val activity = Robolectric.buildActivity(YouTubePlayerActivity::class.java, intent).setup().get()
        return shadowOf(activity.webView).lastLoadedUrl
    }

    @Test
    fun youTubeAndVimeoItemsOpenTheirHostsPlayer() {
        assertEquals("https://www.youtube.com/embed/dQw4w9WgXcQ",
            loadedUrl("VIDEO_ID" to "dQw4w9WgXcQ", "ITEM_TYPE" to "youtube", "ITEM_TITLE" to "Welcome"))
        // For Vimeo the VIMEO_H_PARAM extra ends up as the h query parameter after the video id.
        assertEquals("https://player.vimeo.com/video/76979871?h=8272103f6e",
            loadedUrl("VIDEO_ID" to "76979871", "ITEM_TYPE" to "vimeo", "VIMEO_H_PARAM" to "8272103f6e"))
    }
}
