/*
 * Checks ZoomLiveClassActivity's two states. With a meeting id and a URL, the screen shows the id
 * and opens the URL on join. With IS_STREAM_ENDED, it shows the post-live message and hides the
 * join button.
 */
package com.galridex.reader.activity

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.targetbatch.courses.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import host.AndroidHostRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A Zoom live class: joinable while live, the host's messages before and after. */
@RunWith(AndroidHostRunner::class)
@Config(application = android.app.Application::class)
class ZoomLiveClassActivityTest {
    /**
     * Boolean values go in as Boolean extras and every other value as its toString, so
     * IS_STREAM_ENDED is a boolean extra and the rest are strings.
     */
    private fun open(vararg extras: Pair<String, Any>): ZoomLiveClassActivity {
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), ZoomLiveClassActivity::class.java)
        extras.forEach { (k, v) -> if (v is Boolean) intent.putExtra(k, v) else intent.putExtra(k, v.toString()) }
        return Robolectric.buildActivity(ZoomLiveClassActivity::class.java, intent).setup().get()
    }

    @Test
    fun liveClassJoinsThroughItsUrlAndEndedClassShowsTheHostsMessage() {
        val live = open("ITEM_TITLE" to "Algebra live", "ZOOM_MEETING_ID" to "845 221", "URL" to "https://meet.example/j/845221")
        assertEquals("Meeting ID: 845 221", live.requireViewById<TextView>(R.id.zoom_class_message).text.toString())
        live.requireViewById<Button>(R.id.zoom_join_button).performClick()
        // The join click starts an activity whose data is the URL extra unchanged.
        assertEquals("https://meet.example/j/845221", shadowOf(live).nextStartedActivity.dataString)

        val ended = open("ITEM_TITLE" to "Algebra live", "IS_STREAM_ENDED" to true, "POST_LIVE_MESSAGE" to "Notes are in your library")
        assertEquals("Notes are in your library", ended.requireViewById<TextView>(R.id.zoom_class_message).text.toString())
        assertEquals(View.GONE, ended.requireViewById<Button>(R.id.zoom_join_button).visibility)
    }
}
