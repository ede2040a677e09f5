package com.galridex.reader.customviews;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerView;

/**
 * The app's video player view: ExoPlayer's StyledPlayerView, with its content frame open to the player screen.
 */
public class GraphyStyledPlayerView extends StyledPlayerView {
    public GraphyStyledPlayerView(Context context) {
        super(context);
    }

    public GraphyStyledPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioFrameLayout getContentFrame() {
        return findViewById(com.google.android.exoplayer2.ui.R.id.exo_content_frame);
    }
}
