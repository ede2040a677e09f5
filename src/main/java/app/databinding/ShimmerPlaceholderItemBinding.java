package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;

import com.targetbatch.courses.R;

/**
 * View binding for layout shimmer_placeholder_item: one grey card of the loading shimmer, whose
 * thumbnail height the screen sets from its width.
 */
public final class ShimmerPlaceholderItemBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final View thumbnail;
    // The live sessions screen names the same placeholder image imgPlaceholder.
    @NonNull
    public final View imgPlaceholder;

    private ShimmerPlaceholderItemBinding(@NonNull View rootView, @NonNull View thumbnail) {
        this.rootView = rootView;
        this.thumbnail = thumbnail;
        this.imgPlaceholder = thumbnail;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ShimmerPlaceholderItemBinding bind(@NonNull View rootView) {
        View thumbnail = rootView.findViewById(R.id.thumbnail);
        if (thumbnail == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.thumbnail));
        }
        return new ShimmerPlaceholderItemBinding(rootView, thumbnail);
    }
}
