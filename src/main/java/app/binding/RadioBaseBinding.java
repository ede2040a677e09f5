package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * The data-binding base class of RadioButtonBinding: the views it binds, as the data-binding compiler
 * declares them in a normal build.
 */
public abstract class RadioBaseBinding extends ViewDataBinding {
    protected RadioBaseBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
