/*
 * Holds typed references to the views of the player's bottom-section layout, resolved once by bind
 * and exposed as final fields and as extra getters. inflate creates the view tree and hands it to
 * bind, which looks up each required child by id in a fixed order and stops at the first one not
 * found. The root ConstraintLayout is reused three ways: as rootView, as the container field, and
 * through both getRoot and getRootLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.tabs.TabLayout;
import com.targetbatch.courses.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ExoPlayerBottomSectionBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Barrier barrier;

    @NonNull
    public final ConstraintLayout clWatchTime;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final TabLayout tabs;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView tvContactUs;

    @NonNull
    public final TextView tvWatchLimitMsg;

    @NonNull
    public final TextView tvWatchMinLeft;

    @NonNull
    public final ViewPager videoItemViewpager;

    @NonNull
    public final View viewpagerDivider;

    @NonNull
    public final LinearProgressIndicator watchTimeProgressIndicator;

    /**
     * Private, so the only way to build an instance is bind, which ensures every argument is
     * non-null.
     */
    private ExoPlayerBottomSectionBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
            @NonNull ConstraintLayout clWatchTime, @NonNull ConstraintLayout container,
            @NonNull TabLayout tabs, @NonNull TextView title, @NonNull TextView tvContactUs,
            @NonNull TextView tvWatchLimitMsg, @NonNull TextView tvWatchMinLeft,
            @NonNull ViewPager videoItemViewpager, @NonNull View viewpagerDivider,
            @NonNull LinearProgressIndicator watchTimeProgressIndicator) {
        this.rootView = rootView;
        this.barrier = barrier;
        this.clWatchTime = clWatchTime;
        this.container = container;
        this.tabs = tabs;
        this.title = title;
        this.tvContactUs = tvContactUs;
        this.tvWatchLimitMsg = tvWatchLimitMsg;
        this.tvWatchMinLeft = tvWatchMinLeft;
        this.videoItemViewpager = videoItemViewpager;
        this.viewpagerDivider = viewpagerDivider;
        this.watchTimeProgressIndicator = watchTimeProgressIndicator;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    // The bottom-section fragment reads these views under its own names.
    @NonNull
    public TextView getContactUsText() {
        return tvContactUs;
    }

    @NonNull
    public ConstraintLayout getWatchTimeLayout() {
        return clWatchTime;
    }

    @NonNull
    public TextView getWatchMinLeft() {
        return tvWatchMinLeft;
    }

    @NonNull
    public TextView getWatchLimitMsg() {
        return tvWatchLimitMsg;
    }

    @NonNull
    public ViewPager getViewPager() {
        return videoItemViewpager;
    }

    /**
     * Returns the same object as getRoot and the container field.
     */
    @NonNull
    public ConstraintLayout getRootLayout() {
        return rootView;
    }

    /**
     * The view is inflated with attachToParent false, so parent only supplies layout params; it is
     * then added by hand when requested. A true flag with a null parent makes addView throw
     * NullPointerException.
     */
    @NonNull
    public static ExoPlayerBottomSectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_exo_player_bottom_section, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ExoPlayerBottomSectionBinding bind(@NonNull View rootView) {
        // Updated before each lookup so that, when a child is not found, it names the id whose
        // lookup failed.
        int id;
        // Every failed lookup breaks out of this labeled block to the throw below; reaching the
        // return means all ten child views were found.
        missingId: {
            id = R.id.barrier;
            Barrier barrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
            if (barrier == null) {
                break missingId;
            }

            id = R.id.clWatchTime;
            ConstraintLayout clWatchTime = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (clWatchTime == null) {
                break missingId;
            }

            // The container is the root itself rather than a child, so it needs no lookup. The
            // cast throws ClassCastException if the layout's root is not a ConstraintLayout.
            ConstraintLayout container = (ConstraintLayout) rootView;

            id = R.id.tabs;
            TabLayout tabs = (TabLayout) ViewBindings.findChildViewById(rootView, id);
            if (tabs == null) {
                break missingId;
            }

            // This id comes from another package's R class instead of the app's own, so the layout
            // must use that same id for the title to be found.
            id = com.razorpay.R.id.title;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.tvContactUs;
            TextView tvContactUs = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvContactUs == null) {
                break missingId;
            }

            id = R.id.tvWatchLimitMsg;
            TextView tvWatchLimitMsg = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvWatchLimitMsg == null) {
                break missingId;
            }

            id = R.id.tvWatchMinLeft;
            TextView tvWatchMinLeft = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvWatchMinLeft == null) {
                break missingId;
            }

            id = R.id.video_item_viewpager;
            ViewPager videoItemViewpager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
            if (videoItemViewpager == null) {
                break missingId;
            }

            id = R.id.viewpager_divider;
            // Kept as a plain View, so no cast is applied.
            View viewpagerDivider = ViewBindings.findChildViewById(rootView, id);
            if (viewpagerDivider == null) {
                break missingId;
            }

            id = R.id.watchTimeProgressIndicator;
            LinearProgressIndicator watchTimeProgressIndicator = (LinearProgressIndicator) ViewBindings.findChildViewById(rootView, id);
            if (watchTimeProgressIndicator == null) {
                break missingId;
            }

            // The same root is passed twice, once as rootView and once as container.
            return new ExoPlayerBottomSectionBinding((ConstraintLayout) rootView, barrier,
                    clWatchTime, container, tabs, title, tvContactUs, tvWatchLimitMsg,
                    tvWatchMinLeft, videoItemViewpager, viewpagerDivider,
                    watchTimeProgressIndicator);
        }
        // Converts the numeric id to its full resource name in package:type/entry form for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
