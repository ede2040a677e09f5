package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * The data-binding base class of RelativeRootBinding: the views it binds, as the data-binding compiler
 * declares them in a normal build.
 */
public abstract class BaseRootBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.RelativeLayout rootLayout;

    protected BaseRootBinding(Object bindingComponent, View root, int localFieldCount,
            android.widget.RelativeLayout rootLayout) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
    }
}
