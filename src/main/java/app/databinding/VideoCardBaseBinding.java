/*
 * Holds a card, a progress bar and a VideoView for data binding. A concrete subclass finds these
 * views and passes them to the protected constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.annotation.NonNull;

import com.google.android.material.card.MaterialCardView;

public abstract class VideoCardBaseBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final MaterialCardView cardView;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final VideoView videoView;

    /**
     * Views arrive in field order: cardView, progressBar, videoView.
     */
    protected VideoCardBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , MaterialCardView cardView, ProgressBar progressBar, VideoView videoView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardView = cardView;
        this.progressBar = progressBar;
        this.videoView = videoView;
    }
}
