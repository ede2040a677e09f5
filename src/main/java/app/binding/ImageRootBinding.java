/*
 * Concrete data binding for a layout whose only bound view is a FrameLayout in slot 0, which it
 * passes up as container. It declares no variables and observes no fields, so its dirty flag only
 * records whether the rebind requested at construction has run.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ImageRootBinding extends ActivityBillingDetailsNewBinding  {

    /**
     * Null, so mapBindings gets no ID-to-slot table and only the slot 0 view is used.
     */
    @Nullable
    private static final SparseIntArray viewIdMap = null;
    /**
     * Starts at -1, with all bits set, so the binding reads as pending even before invalidateAll
     * runs.
     */
    private long dirtyFlags = -1;

    public ImageRootBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a one-slot array, which the private constructor then reads.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, null, viewIdMap));
    }
    private ImageRootBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[0]);
        this.container.setTag(null);

        setRootTag(root);
        // Leaves dirtyFlags at 1, so the binding is pending until executeBindings clears it to 0.
        invalidateAll();
    }


    public void invalidateAll() {
        synchronized(this)  {
            dirtyFlags= 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized(this){
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange( int index, Object bindable, int on ) {
        boolean updatedMarkDirty = false;
        return updatedMarkDirty;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every variable ID, since this binding takes no variables.
        return false;
    }
}
