package com.galridex.reader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.assessment.CourseContentFragment;
import app.assessment.VideoPlayerFragment;
import app.binding.ExoPlayerActivityBinding;

/**
 * The video and audio item player: VideoPlayerFragment on top and, below it, the item's
 * description and discussion tabs (CourseContentFragment). Both read the item from this screen's
 * intent. Full screen hides the lower part. The contents screen closes it with the
 * "finish_activity" broadcast when another item opens.
 */
public class ExoPlayerActivity extends AppCompatActivity {

    /** The state saved by the player before the screen was recreated, or null. */
    public Bundle savedState;
    private ExoPlayerActivityBinding binding;
    private VideoPlayerFragment playerFragment;

    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        binding = ExoPlayerActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        if (savedInstanceState == null) {
            playerFragment = VideoPlayerFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(binding.topSection.getId(), playerFragment)
                    .replace(binding.bottomSection.getId(), CourseContentFragment.newInstance())
                    .commitNow();
        } else {
            playerFragment = (VideoPlayerFragment) getSupportFragmentManager().findFragmentById(binding.topSection.getId());
        }
        IntentFilter filter = new IntentFilter("finish_activity");
        if (Build.VERSION.SDK_INT >= 33)
            registerReceiver(finishReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(finishReceiver, filter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (playerFragment != null)
            playerFragment.saveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    public void enterFullscreen() {
        binding.bottomSection.setVisibility(View.GONE);
    }

    public void exitFullscreen() {
        binding.bottomSection.setVisibility(View.VISIBLE);
    }
}
