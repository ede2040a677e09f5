/*
 * Binds a channel item layout that has no variables. A five-slot array from mapBindings supplies
 * the RelativeLayout root and four text views. The constructor's invalidateAll schedules a rebind
 * that only resets the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.R;

public class ChannelItemBindingImpl extends ChannelItemBinding {

    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.txt_emoji, 1);
        sViewsWithIds.put(R.id.txt_channel_title, 2);
        sViewsWithIds.put(R.id.txt_channel_description, 3);
        sViewsWithIds.put(R.id.txt_unread_count, 4);
    }
    private final android.widget.RelativeLayout rootLayout;

    private long mDirtyFlags = -1L;

    public ChannelItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private ChannelItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the superclass's parameter order: bindings[3] is
        // txt_channel_description, [2] txt_channel_title, [1] txt_emoji and [4] txt_unread_count.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Overwrites the initial -1 with 0x1, so hasPendingBindings stays true until the scheduled
        // executeBindings sets the flags to 0.
        invalidateAll();
    }
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    protected void executeBindings() {
        // no variables to bind; only the dirty flags are reset
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for any field id, because a localFieldCount of 0 means no observable is
        // registered whose change could call for a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable id is recognised, so false tells the caller that nothing was set.
        return false;
    }
}
