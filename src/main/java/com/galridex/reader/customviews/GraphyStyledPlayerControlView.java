/*
 * Extends ExoPlayer's styled control bar without changing it, and declares the callbacks a
 * playback screen implements.
 */
package com.galridex.reader.customviews;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.exoplayer2.ui.StyledPlayerControlView;

/**
 * The player's control bar. Its buttons and gestures are answered by the screen that plays the
 * video through PlayerEventsListener.
 */
public class GraphyStyledPlayerControlView extends StyledPlayerControlView {

    /**
     * GraphyStyledPlayerView wires the previous, fullscreen, subtitle and settings buttons to
     * onPrevious, toggleOrientation, showCaptionDialog and showOptionsSheet.
     */
    public interface PlayerEventsListener {
        void onPlaybackEnded();

        void onNextItem(String videoId, String itemId);

        void onPrevious();

        void onExitFullscreen();

        void onExitRequested();

        /**
         * As GraphyStyledPlayerView passes them, firstOption says whether quality choices exist
         * and secondOption whether the media is video rather than audio.
         */
        void showOptionsSheet(boolean firstOption, boolean secondOption);

        void showQualityDialog();

        void showSpeedDialog();

        void showCaptionDialog();

        void showNoInternetMessage();

        void onOrientationChanged();

        void toggleOrientation();

        void onBackRequested();
    }

    public GraphyStyledPlayerControlView(Context context) {
        super(context);
    }

    public GraphyStyledPlayerControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
