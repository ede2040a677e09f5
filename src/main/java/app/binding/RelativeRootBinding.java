/*
 * Concrete data binding for a layout whose only mapped view is a RelativeLayout root, with no
 * variables or observed fields. The public constructor maps the root into a one-slot array and
 * hands it to the base class. It then marks the binding dirty and requests a rebind, and the later
 * executeBindings call just clears the flags.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RelativeRootBinding extends BaseRootBinding {

    /**
     * Null because no child views need id lookups; mapBindings fills only slot 0, with the root.
     */
    @Nullable
    private static final SparseIntArray viewIdMap = null;

    /**
     * All bits are set at first, so hasPendingBindings() reports pending work until executeBindings() runs.
     */
    private long dirtyFlags = -1;
    public RelativeRootBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 1, null, viewIdMap));
    }

    private RelativeRootBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings
    ) {
        super(bindingComponent, root, 0
                , (android.widget.RelativeLayout) bindings[0]
        );
        // Clears the tag that data binding used to find this view, then registers this binding on
        // the root.
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Setting 0x1 makes hasPendingBindings() return true again until executeBindings() clears the flags.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object variable, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts no variable id and returns false for every one.
        return false;
    }
}
