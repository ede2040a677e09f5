/*
 * Binds the old store screen's layout directly onto ViewDataBinding and declares its own public
 * fields for the views. These cover the banner pager and dots, the menu button, the search box
 * with its close and search icons, and the notification bell with its count. The public
 * constructor maps the ten ids into an array, and the private one assigns each field from its
 * slot. There are no variables or expressions, so the rebind cycle only sets and clears a dirty
 * flag.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.targetbatch.courses.R;

/**
 * The data-binding implementation for layout fragment_store_old, which the data-binding
 * compiler writes in a normal build: it maps the layout's views that StoreFragment reads.
 */
public class FragmentStoreOldBinding extends androidx.databinding.ViewDataBinding {
    private static final SparseIntArray sViewsWithIds;

    static {
        // Unlike the sibling bindings, the fields live in this class, so each id here needs a
        // matching field and assignment below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.banner_container, 1);
        sViewsWithIds.put(R.id.banner_pager, 2);
        sViewsWithIds.put(R.id.dots_layout, 3);
        sViewsWithIds.put(R.id.menu_button, 4);
        sViewsWithIds.put(R.id.frame_search, 5);
        sViewsWithIds.put(R.id.actv_search, 6);
        sViewsWithIds.put(R.id.ib_close_new, 7);
        sViewsWithIds.put(R.id.ib_search, 8);
        sViewsWithIds.put(R.id.ib_notifications, 9);
        sViewsWithIds.put(R.id.txt_notification_count, 10);
    }

    /**
     * Each field is final, set once in the constructor, and holds the view found for its id.
     */
    public final android.widget.FrameLayout bannerContainer;
    public final androidx.viewpager.widget.ViewPager bannerPager;
    public final android.widget.LinearLayout dotsLayout;
    public final androidx.appcompat.widget.AppCompatImageButton menuButton;
    public final android.widget.FrameLayout frameSearch;
    public final androidx.appcompat.widget.AppCompatAutoCompleteTextView actvSearch;
    public final androidx.appcompat.widget.AppCompatImageButton ibCloseNew;
    public final androidx.appcompat.widget.AppCompatImageView ibSearch;
    public final androidx.appcompat.widget.AppCompatImageView ibNotifications;
    public final androidx.appcompat.widget.AppCompatTextView txtNotificationCount;

    private long mDirtyFlags = -1;

    public FragmentStoreOldBinding(DataBindingComponent bindingComponent, View root) {
        // Eleven slots: the root plus the ten ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
    }

    private FragmentStoreOldBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 means this binding observes no fields.
        super(bindingComponent, root, 0);
        // A cast that does not match the layout's widget type throws ClassCastException here.
        bannerContainer = (android.widget.FrameLayout) bindings[1];
        bannerPager = (androidx.viewpager.widget.ViewPager) bindings[2];
        dotsLayout = (android.widget.LinearLayout) bindings[3];
        menuButton = (androidx.appcompat.widget.AppCompatImageButton) bindings[4];
        frameSearch = (android.widget.FrameLayout) bindings[5];
        actvSearch = (androidx.appcompat.widget.AppCompatAutoCompleteTextView) bindings[6];
        ibCloseNew = (androidx.appcompat.widget.AppCompatImageButton) bindings[7];
        ibSearch = (androidx.appcompat.widget.AppCompatImageView) bindings[8];
        ibNotifications = (androidx.appcompat.widget.AppCompatImageView) bindings[9];
        txtNotificationCount = (androidx.appcompat.widget.AppCompatTextView) bindings[10];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Leaves the binding pending so the first rebind gets scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // There are no variables, so any id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag is all a rebind does here.
            mDirtyFlags = 0;
        }
    }
}
