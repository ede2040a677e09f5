/*
 * Binds the blocked-users layout. The constructor maps its tagged views into a five-slot array and
 * hands the back icon, the nested empty-state binding, the list and the title to
 * BlockedUsersBinding. It then marks everything dirty. The layout has no variables or observed
 * fields, so a rebind pass only clears mDirtyFlags, which hasPendingBindings reads under the same
 * lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.targetbatch.courses.R;

public class BlockedUsersBindingImpl extends BlockedUsersBinding {

    /**
     * Gives each view id its slot in the array built by mapBindings. Slot 0 is the root, so ids
     * start at 1 and five slots are needed.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.ll_empty, 1);
        sViewsWithIds.put(R.id.back, 2);
        sViewsWithIds.put(R.id.txt_title, 3);
        sViewsWithIds.put(R.id.rv_blocked_users, 4);
    }

    /**
     * Starts with every bit set, so the binding reports pending work even before the constructor's
     * invalidateAll runs.
     */
    private long mDirtyFlags = -1L;
    private final RelativeLayout rootLayout;

    public BlockedUsersBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private BlockedUsersBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 holds the ll_empty view. When it is null, no nested ErrorMessageBinding is
        // created and null is passed instead.
        super(bindingComponent, root, 0,
                (AppCompatImageView) bindings[2],
                bindings[1] != null ? ErrorMessageBinding.bind((View) bindings[1]) : null,
                (RecyclerView) bindings[4],
                (AppCompatTextView) bindings[3]);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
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
