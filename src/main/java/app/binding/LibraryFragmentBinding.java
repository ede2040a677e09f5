/*
 * Binds the library screen layout to MainTabsBinding. The static table gives twelve view ids the
 * slots 1 to 12 of a thirteen-slot array, with slot 0 for the root. The constructor casts every
 * slot into the superclass fields, clears the root's tag and registers the binding on the root
 * view. It then requests one rebind. Because the layout has no variables or observed fields,
 * setVariable and onFieldChange always return false, and a rebind pass only clears the dirty flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.targetbatch.courses.R;

public class LibraryFragmentBinding extends MainTabsBinding {

    /**
     * The slot numbers here decide which cast below each view reaches. Adding a view means adding
     * an id, raising the slot count passed to mapBindings, and extending the superclass call.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.rl_top, 1);
        sViewsWithIds.put(R.id.txt_title, 2);
        sViewsWithIds.put(R.id.ll_library_actions, 3);
        sViewsWithIds.put(R.id.ib_access_code, 4);
        sViewsWithIds.put(R.id.ib_search, 5);
        sViewsWithIds.put(R.id.ib_archive, 6);
        sViewsWithIds.put(R.id.ib_bookmark, 7);
        sViewsWithIds.put(R.id.ib_close, 8);
        sViewsWithIds.put(R.id.pager_container, 9);
        sViewsWithIds.put(R.id.tabs, 10);
        sViewsWithIds.put(R.id.library_pager, 11);
        sViewsWithIds.put(R.id.frame_container, 12);
    }

    private long mDirtyFlags = -1L;
    private final LinearLayoutCompat rootLayout;

    public LibraryFragmentBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
    }

    private LibraryFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments run in superclass order, not slot order. First come frame_container (12),
        // ib_access_code (4), ib_archive (6), ib_bookmark (7) and ib_close (8). Then come
        // ib_search (5), library_pager (11), ll_library_actions (3), pager_container (9), rl_top
        // (1), tabs (10) and txt_title (2).
        super(bindingComponent, root, 0,
                (FrameLayout) bindings[12],
                (AppCompatImageButton) bindings[4],
                (AppCompatImageButton) bindings[6],
                (AppCompatImageView) bindings[7],
                (AppCompatImageButton) bindings[8],
                (AppCompatImageButton) bindings[5],
                (androidx.viewpager.widget.ViewPager) bindings[11],
                (LinearLayoutCompat) bindings[3],
                (LinearLayoutCompat) bindings[9],
                (RelativeLayout) bindings[1],
                (TabLayout) bindings[10],
                (AppCompatTextView) bindings[2]);
        this.rootLayout = (LinearLayoutCompat) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the flag to 1 and schedules a pass, so the first frame runs executeBindings once.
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
            // This pass is the only thing that moves hasPendingBindings back to false.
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
