/*
 * Inflates the item_loader layout with data binding and returns it as this abstract type. The
 * binding has no child view fields, so callers use only the root from getRoot(). Both inflate
 * overloads end in ViewDataBinding.inflateInternal; the shorter one supplies DataBindingUtil's
 * default component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.R;

public abstract class ItemLoaderBinding extends ViewDataBinding {

    protected ItemLoaderBinding(Object _bindingComponent, View _root, int _localFieldCount
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static ItemLoaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Follows LayoutInflater rules. With attachToRoot false, a non-null root only supplies
        // layout params. With attachToRoot true, the inflated view is added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemLoaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
        boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast holds only while R.layout.item_loader inflates to this binding class;
        // otherwise it throws ClassCastException.
        return (ItemLoaderBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_loader, root, attachToRoot, bindingComponent);
    }
}
