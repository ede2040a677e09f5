package com.community.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import app.databinding.AudioRoomsBinding
import com.targetbatch.courses.R

/**
 * The community's audio rooms screen that the home screen opens when audio rooms are switched on. The rooms
 * themselves run on a meeting service that is not rebuilt here; the screen shows its layout, activity_audio_rooms.
 */
class AudioRoomsActivity : AppCompatActivity() {
    private lateinit var binding: AudioRoomsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_audio_rooms)
    }
}
