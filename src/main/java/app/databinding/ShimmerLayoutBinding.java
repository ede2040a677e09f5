/*
 * Wraps a shimmer layout whose root is a ShimmerFrameLayout. It uses plain view binding, so there
 * are no dirty flags or rebinds. bind checks and casts the root, then the constructor looks up
 * four optional placeholder cards by id and binds each one that is found. The four ShimmerCard
 * fields refer to the same binding objects as the four Placeholder fields.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;

import com.targetbatch.courses.R;

public final class ShimmerLayoutBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    private final com.facebook.shimmer.ShimmerFrameLayout rootView;
    /**
     * The same object as rootView, because bind passes the root for both.
     */
    @NonNull
    public final com.facebook.shimmer.ShimmerFrameLayout shimmerLayout;
    // The four placeholder cards of layout shimmer_layout; null where the bound view holds none.
    public final ShimmerPlaceholderItemBinding firstPlaceholder;
    public final ShimmerPlaceholderItemBinding secondPlaceholder;
    public final ShimmerPlaceholderItemBinding thirdPlaceholder;
    public final ShimmerPlaceholderItemBinding fourthPlaceholder;
    // The live sessions screen names the same four cards first..fourthShimmerCard.
    public final ShimmerPlaceholderItemBinding firstShimmerCard;
    public final ShimmerPlaceholderItemBinding secondShimmerCard;
    public final ShimmerPlaceholderItemBinding thirdShimmerCard;
    public final ShimmerPlaceholderItemBinding fourthShimmerCard;

    private ShimmerLayoutBinding(@NonNull com.facebook.shimmer.ShimmerFrameLayout rootView
        , @NonNull com.facebook.shimmer.ShimmerFrameLayout shimmerLayout
        ) {
        this.rootView = rootView;
        this.shimmerLayout = shimmerLayout;
        // findViewById searches the root and its descendants. A missing id leaves that field null,
        // for example a layout containing only first_placeholder gives a binding in the first
        // field and null in the other three.
        this.firstPlaceholder = placeholder(rootView, R.id.first_placeholder);
        this.secondPlaceholder = placeholder(rootView, R.id.second_placeholder);
        this.thirdPlaceholder = placeholder(rootView, R.id.third_placeholder);
        this.fourthPlaceholder = placeholder(rootView, R.id.fourth_placeholder);
        // Copies the references; it does not bind again. So firstShimmerCard == firstPlaceholder,
        // including when both are null.
        this.firstShimmerCard = firstPlaceholder;
        this.secondShimmerCard = secondPlaceholder;
        this.thirdShimmerCard = thirdPlaceholder;
        this.fourthShimmerCard = fourthPlaceholder;
    }

    /**
     * Returns null when the id is absent; otherwise it binds the view found.
     */
    private static ShimmerPlaceholderItemBinding placeholder(View rootView, int id) {
        View view = rootView.findViewById(id);
        return view == null ? null : ShimmerPlaceholderItemBinding.bind(view);
    }

    @Override
    @NonNull
    public com.facebook.shimmer.ShimmerFrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ShimmerLayoutBinding bind(@NonNull View rootView) {
        // Throws with the message "rootView" when the argument is null, before any cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Throws ClassCastException if the root is not a ShimmerFrameLayout.
        com.facebook.shimmer.ShimmerFrameLayout shimmerLayout = (com.facebook.shimmer.ShimmerFrameLayout) rootView;

        return new ShimmerLayoutBinding((com.facebook.shimmer.ShimmerFrameLayout) rootView, shimmerLayout
        );
    }
}
