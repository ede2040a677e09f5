package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * View binding for a layout whose root is itself the ShimmerFrameLayout. rootView and
 * shimmerLayout therefore hold the same object.
 */
public final class ShimmerLayoutBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    private final com.facebook.shimmer.ShimmerFrameLayout rootView;
    @NonNull
    public final com.facebook.shimmer.ShimmerFrameLayout shimmerLayout;

    private ShimmerLayoutBinding(@NonNull com.facebook.shimmer.ShimmerFrameLayout rootView
        , @NonNull com.facebook.shimmer.ShimmerFrameLayout shimmerLayout
        ) {
        this.rootView = rootView;
        this.shimmerLayout = shimmerLayout;
    }

    @Override
    @NonNull
    public com.facebook.shimmer.ShimmerFrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ShimmerLayoutBinding bind(@NonNull View rootView) {
        // @NonNull is not checked at runtime, so a null view is rejected here.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Throws ClassCastException if the view passed in is not a ShimmerFrameLayout.
        com.facebook.shimmer.ShimmerFrameLayout shimmerLayout = (com.facebook.shimmer.ShimmerFrameLayout) rootView;

        return new ShimmerLayoutBinding((com.facebook.shimmer.ShimmerFrameLayout) rootView, shimmerLayout
        );
    }
}
