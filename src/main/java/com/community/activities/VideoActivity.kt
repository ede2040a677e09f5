/*
 * Plays the video at the RESOURCE_LINK extra in a VideoView with standard media controls and hides
 * the progress bar once the media is prepared. Tapping the card closes the screen, and closing
 * logs a video event unless the IS_FROM_COURSES extra is present.
 */
package com.community.activities

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.MediaController
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import app.community.CommunityUtils
import app.community.EventLogger
import app.community.R
import app.databinding.VideoCardBaseBinding

class VideoActivity : AppCompatActivity() {
  lateinit var binding: VideoCardBaseBinding
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = DataBindingUtil.setContentView(this, R.layout.activity_video)
    CommunityUtils.secureWindow(this)
    binding.videoView.setMediaController(MediaController(this))
    binding.videoView.setVideoURI(Uri.parse(intent.getStringExtra("RESOURCE_LINK")))
    binding.videoView.requestFocus()
    // start is called before preparation finishes, and VideoView begins playback once the media is
    // prepared.
    binding.videoView.start()
    binding.videoView.setOnPreparedListener { binding.progressBar.visibility = View.GONE }
    binding.cardView.setOnClickListener { finish() }
  }

  override fun onDestroy() {
    super.onDestroy()
    // Only the presence of the extra matters, not its value.
    if (!intent.hasExtra("IS_FROM_COURSES")) {
      EventLogger.logKeyOnly("video")
    }
  }
}
