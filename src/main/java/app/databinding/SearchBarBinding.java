/*
 * Binds a layout whose only mapped view is its RelativeLayout root, for the SimpleRelativeBinding
 * parent. With no id table, mapBindings fills its single slot from the root's binding tag. Binding
 * work is limited to a dirty flag, which is set by invalidateAll and cleared by executeBindings
 * under the instance lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class SearchBarBinding extends SimpleRelativeBinding  {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // A null table means mapBindings matches views by binding tag only, never by id.
        sViewsWithIds = null;
    }

    public SearchBarBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot, index 0, for the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, null, sViewsWithIds));
    }
    private SearchBarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[0]
            );
        // Clears the tag that mapping relied on. setRootTag then attaches this binding to the
        // root.
        this.rlContent.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets flag 0x1 and schedules a pass. The constructor calls this after the field initializer
     * has run.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * The pass has nothing to bind and only clears the flags.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
