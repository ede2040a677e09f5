/*
 * Abstract data-binding base with no views of its own; it only forwards constructor arguments to
 * ViewDataBinding.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class BaseRadioBinding extends ViewDataBinding {
    protected BaseRadioBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
