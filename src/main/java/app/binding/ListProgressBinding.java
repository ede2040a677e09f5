/*
 * Abstract data binding that exposes a progress bar, a recycler view and the binding of an
 * included empty-state layout as typed fields. Subclasses build the views and pass them in, and
 * the remaining arguments go straight to ViewDataBinding.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class ListProgressBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final android.widget.ProgressBar progressBar;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @NonNull
    public final app.binding.EmptyStateBinding includedLayout;

    protected ListProgressBinding(
            Object localFieldObject
            , View root
            , int localFieldCount
            , app.binding.EmptyStateBinding includedLayout
            , android.widget.ProgressBar progressBar
            , androidx.recyclerview.widget.RecyclerView recyclerView
    ) {
        super(localFieldObject, root, localFieldCount);
        this.includedLayout = includedLayout;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
    }
}
