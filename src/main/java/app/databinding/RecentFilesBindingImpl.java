/*
 * Binds the recent files screen by locating its list and empty state layout in an inflated tree
 * and handing them to RecyclerBaseBinding. Its root is a RelativeLayout kept privately. The layout
 * has no variables or observables, so each binding pass only clears the dirty flag that
 * invalidateAll sets.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.R;

public class RecentFilesBindingImpl extends RecyclerBaseBinding  {

    /**
     * Slot 1 is the list, slot 2 the empty state layout and slot 0 the root, hence a 3-slot array.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rv_recent_files, 1);
        sViewsWithIds.put(R.id.ll_empty_state, 2);
    }
    @NonNull
    private final RelativeLayout rootLayout;

        private long dirtyFlags = -1;
    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
    public RecentFilesBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private RecentFilesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes the empty state layout from slot 2 before the list from slot 1, so
        // the casts are not in slot order.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True while dirtyFlags is non-zero, that is, from construction until the first
     * executeBindings.
     */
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
