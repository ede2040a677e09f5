/*
 * Holds typed references to the views of the player's top-section layout: the player view and its
 * container, subtitles, an artwork image, a lock icon, zoom and debug text, and the watch-limit
 * panel with its two messages. inflate builds the tree from the layout and passes it to bind,
 * which resolves each child by id and throws on the first one not found. The LinearLayout root is
 * kept twice, as the private rootView returned by getRoot and as the public root field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.exoplayer2.ui.SubtitleView;
import com.galridex.reader.customviews.GraphyStyledPlayerView;
import com.targetbatch.courses.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ExoPlayerTopSectionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ConstraintLayout clWatchLimit;

    @NonNull
    public final TextView debugTextView;

    @NonNull
    public final ImageView ivLock;

    @NonNull
    public final AppCompatImageView pipArtwork;

    @NonNull
    public final FrameLayout playerContainer;

    @NonNull
    public final GraphyStyledPlayerView playerView;

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final SubtitleView subtitle;

    @NonNull
    public final TextView tvWatchLimitReached;

    @NonNull
    public final TextView tvWatchLimitReachedMsg;

    @NonNull
    public final AppCompatTextView txtZoom;

    /**
     * Only bind calls this, after every view has been checked for null.
     */
    private ExoPlayerTopSectionBinding(@NonNull LinearLayout rootView,
            @NonNull ConstraintLayout clWatchLimit, @NonNull TextView debugTextView,
            @NonNull ImageView ivLock, @NonNull AppCompatImageView pipArtwork,
            @NonNull FrameLayout playerContainer, @NonNull GraphyStyledPlayerView playerView,
            @NonNull LinearLayout root, @NonNull SubtitleView subtitle,
            @NonNull TextView tvWatchLimitReached, @NonNull TextView tvWatchLimitReachedMsg,
            @NonNull AppCompatTextView txtZoom) {
        this.rootView = rootView;
        this.clWatchLimit = clWatchLimit;
        this.debugTextView = debugTextView;
        this.ivLock = ivLock;
        this.pipArtwork = pipArtwork;
        this.playerContainer = playerContainer;
        this.playerView = playerView;
        this.root = root;
        this.subtitle = subtitle;
        this.tvWatchLimitReached = tvWatchLimitReached;
        this.tvWatchLimitReachedMsg = tvWatchLimitReachedMsg;
        this.txtZoom = txtZoom;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ExoPlayerTopSectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached, so the parent only contributes layout params. The view is added
        // explicitly when attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_exo_player_top_section, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ExoPlayerTopSectionBinding bind(@NonNull View rootView) {
        // Holds the id currently being looked up; after a break it still names the view that was
        // not found.
        int id;
        // A child that is not found ends this labeled block early and control falls through to the
        // throw. Lookups run in a fixed order, so only the first absent id is reported even if
        // several are absent.
        missingId: {
            id = R.id.clWatchLimit;
            ConstraintLayout clWatchLimit = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (clWatchLimit == null) {
                break missingId;
            }

            id = R.id.debug_text_view;
            TextView debugTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (debugTextView == null) {
                break missingId;
            }

            id = R.id.ivLock;
            ImageView ivLock = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivLock == null) {
                break missingId;
            }

            id = R.id.pip_artwork;
            AppCompatImageView pipArtwork = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (pipArtwork == null) {
                break missingId;
            }

            id = R.id.player_container;
            FrameLayout playerContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (playerContainer == null) {
                break missingId;
            }

            id = R.id.player_view;
            // The cast is to a custom player view class, so the layout must declare that exact
            // type or a subclass; otherwise a ClassCastException is thrown here instead of the
            // missing-view error.
            GraphyStyledPlayerView playerView = (GraphyStyledPlayerView) ViewBindings.findChildViewById(rootView, id);
            if (playerView == null) {
                break missingId;
            }

            // The root field needs no lookup because it is the inflated root itself. The cast
            // requires the layout's top element to be a LinearLayout.
            LinearLayout root = (LinearLayout) rootView;

            id = R.id.subtitle;
            // SubtitleView is the ExoPlayer UI class, so the layout element with this id must be
            // of that type.
            SubtitleView subtitle = (SubtitleView) ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = R.id.tv_watch_limit_reached;
            TextView tvWatchLimitReached = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvWatchLimitReached == null) {
                break missingId;
            }

            id = R.id.tv_watch_limit_reached_msg;
            TextView tvWatchLimitReachedMsg = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvWatchLimitReachedMsg == null) {
                break missingId;
            }

            id = R.id.txt_zoom;
            AppCompatTextView txtZoom = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (txtZoom == null) {
                break missingId;
            }

            // rootView and root receive the same LinearLayout.
            return new ExoPlayerTopSectionBinding((LinearLayout) rootView, clWatchLimit, debugTextView, ivLock, pipArtwork, playerContainer, playerView, root, subtitle, tvWatchLimitReached, tvWatchLimitReachedMsg, txtZoom);
        }
        // getResourceName turns the numeric id back into its package, type and entry name for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
