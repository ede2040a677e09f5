/*
 * Extends ExoPlayer's StyledPlayerView with helpers that find controller buttons by their
 * ExoPlayer ids and show, hide, enable, select or relabel them. setPlayerEventsListener attaches
 * the click handlers that route taps to the listener. Every helper skips an id the inflated layout
 * lacks, so a controller layout without some buttons does not crash.
 */
package com.galridex.reader.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.R;
import com.google.android.exoplayer2.ui.StyledPlayerControlView;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import app.assessment.VideoPlayerFragment;

/**
 * The app's video player view: ExoPlayer's StyledPlayerView, with its content frame open to the player screen
 * and its controller's buttons set up and answered by the screen's PlayerEventsListener.
 */
public class GraphyStyledPlayerView extends StyledPlayerView {
    private GraphyStyledPlayerControlView.PlayerEventsListener playerEventsListener;
    private boolean isPortrait;

    public GraphyStyledPlayerView(Context context) {
        super(context);
    }

    public GraphyStyledPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This is the frame that sizes the video surface to its aspect ratio, for the screen to resize
     * or set its mode.
     */
    public AspectRatioFrameLayout getContentFrame() {
        return findViewById(R.id.exo_content_frame);
    }

    public void setPlayerEventsListener(GraphyStyledPlayerControlView.PlayerEventsListener listener, boolean isPortrait,
            boolean showCC, boolean isLink, String title, boolean isAudio, boolean hasCaptions, boolean hasQuality) {
        // The handlers read this field when tapped, so a later call with a new listener takes over
        // all of them.
        this.playerEventsListener = listener;
        this.isPortrait = isPortrait;
        View prev = findViewById(R.id.exo_prev);
        if (prev != null) prev.setOnClickListener(v -> playerEventsListener.onPrevious());
        View rotate = findViewById(R.id.exo_fullscreen);
        if (rotate != null) rotate.setOnClickListener(v -> playerEventsListener.toggleOrientation());
        View captions = findViewById(R.id.exo_subtitle);
        if (captions != null) {
            captions.setVisibility(showCC ? VISIBLE : GONE);
            captions.setOnClickListener(v -> playerEventsListener.showCaptionDialog());
        }
        // The button can be visible but disabled: showCC governs its visibility, and hasCaptions
        // whether it is enabled and fully opaque.
        setCaptionsEnabled(hasCaptions);
        View settings = findViewById(R.id.exo_settings);
        if (settings != null) {
            // The button is hidden for link playback. Otherwise a tap opens the options sheet,
            // with its second option offered only for video.
            settings.setVisibility(isLink ? GONE : VISIBLE);
            // The player's own renditions are known only once it plays: the fragment is asked again on each tap.
            settings.setOnClickListener(v -> playerEventsListener.showOptionsSheet(listener instanceof VideoPlayerFragment
                    ? ((VideoPlayerFragment) listener).hasQualityOptions() : hasQuality, !isAudio));
        }
    }

    public void setPortraitMode(boolean isPortrait) {
        this.isPortrait = isPortrait;
    }

    /**
     * Sets content descriptions only, which accessibility services read; no visible text changes.
     */
    public void setNextPrevButtonLabel(String nextLabel, String prevLabel) {
        View next = findViewById(R.id.exo_next);
        if (next != null) next.setContentDescription(nextLabel);
        View prev = findViewById(R.id.exo_prev);
        if (prev != null) prev.setContentDescription(prevLabel);
    }

    public void hideNextPrevButtons() {
        setButtonVisible(R.id.exo_next, false);
        setButtonVisible(R.id.exo_prev, false);
    }

    public void disablePrevButton() {
        setButtonEnabled(R.id.exo_prev, false);
    }

    public void disableNextButton() {
        setButtonEnabled(R.id.exo_next, false);
    }

    public void hideRotateButton() {
        setButtonVisible(R.id.exo_fullscreen, false);
    }

    /**
     * The selected state of the fullscreen button marks the orientation, for a state-based
     * drawable to show.
     */
    public void setControllerViewForPortrait() {
        View rotate = findViewById(R.id.exo_fullscreen);
        if (rotate != null) rotate.setSelected(false);
    }

    public void setControllerViewForLandscape() {
        View rotate = findViewById(R.id.exo_fullscreen);
        if (rotate != null) rotate.setSelected(true);
    }

    public void setCaptionsEnabled(boolean enabled) {
        setButtonEnabled(R.id.exo_subtitle, enabled);
    }

    /**
     * Hides the controls at once.
     */
    public void hideControllerImmediately() {
        StyledPlayerControlView controller = findViewById(R.id.exo_controller);
        if (controller != null) controller.hideImmediately();
    }

    /**
     * Uses GONE, so a hidden button also gives up its space in the bar.
     */
    private void setButtonVisible(int id, boolean visible) {
        View v = findViewById(id);
        if (v != null) v.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * A disabled button ignores taps and is dimmed to 40% opacity; enabling it restores full
     * opacity.
     */
    private void setButtonEnabled(int id, boolean enabled) {
        View v = findViewById(id);
        if (v != null) {
            v.setEnabled(enabled);
            v.setAlpha(enabled ? 1f : 0.4f);
        }
    }
}
