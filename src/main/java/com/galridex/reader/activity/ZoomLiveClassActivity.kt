package com.galridex.reader.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.targetbatch.courses.R

/**
 * A Zoom-hosted live class. The Zoom meeting SDK is not part of this build, so the meeting is
 * handed to whatever opens its join URL (the Zoom app or a browser). Before the class starts it
 * shows the pre-class message, after it ends the post-class message.
 */
class ZoomLiveClassActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zoom_live_class)
        val url = intent.getStringExtra("URL")
        val ended = intent.getBooleanExtra("IS_STREAM_ENDED", false)
        val timeToLive = intent.getLongExtra("TIME_TO_LIVE", intent.getIntExtra("TIME_TO_LIVE", 0).toLong())
        val meetingId = intent.getStringExtra("ZOOM_MEETING_ID")

        requireViewById<TextView>(R.id.zoom_class_title).text = intent.getStringExtra("ITEM_TITLE")
        val message = requireViewById<TextView>(R.id.zoom_class_message)
        val join = requireViewById<Button>(R.id.zoom_join_button)
        when {
            ended -> {
                message.text = intent.getStringExtra("POST_LIVE_MESSAGE").orEmpty().ifEmpty { getString(R.string.post_live_class_message) }
                join.visibility = View.GONE
            }
            timeToLive > 0 -> {
                message.text = intent.getStringExtra("PRE_LIVE_MESSAGE").orEmpty().ifEmpty { getString(R.string.pre_live_class_message) }
                join.visibility = View.GONE
            }
            else -> {
                message.text = if (meetingId.isNullOrEmpty()) "" else getString(R.string.zoom_meeting_id_label, meetingId)
                join.visibility = if (url.isNullOrEmpty()) View.GONE else View.VISIBLE
                join.setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
            }
        }
    }
}
