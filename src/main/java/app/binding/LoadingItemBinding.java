/*
 * Wraps the loading_item row so callers reach its required child as a typed field. inflate builds
 * the row and hands its root to bind, which throws if the child is absent; getRoot returns the
 * row.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.targetbatch.courses.R;

/** Binding of loading_item: the loading row at the end of the store's paged lists. */
public final class LoadingItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout loaderLayout;

    /**
     * Private, so bind is the only way to build one, and each argument has already passed its null
     * check.
     */
    private LoadingItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout loaderLayout) {
        this.rootView = rootView;
        this.loaderLayout = loaderLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoadingItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With false, parent only supplies layout parameters; the row joins it below only when
        // attachToParent is true, and a null parent would then throw.
        View root = inflater.inflate(R.layout.loading_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoadingItemBinding bind(@NonNull View rootView) {
        LinearLayout loaderLayout = ViewBindings.findChildViewById(rootView, R.id.loader_layout);
        if (loaderLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.loader_layout));
        }
        return new LoadingItemBinding((LinearLayout) rootView, loaderLayout);
    }
}
