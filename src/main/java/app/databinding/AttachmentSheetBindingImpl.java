/*
 * Binds an attachment sheet layout that declares no variables or observable fields. The
 * constructor collects the root and eight views with ids into an array through mapBindings and
 * hands the eight views to the superclass. It then calls invalidateAll, which schedules one
 * rebind. executeBindings only clears the dirty flag, after which hasPendingBindings reports
 * false.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

public class AttachmentSheetBindingImpl extends LinearContentBinding {

    /**
     * Maps each view id to its slot in the bindings array; slot 0 is kept for the root, so the
     * array passed to mapBindings has size 9.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.txt_recent_title, 1);
        sViewsWithIds.put(R.id.rv_recent_media, 2);
        sViewsWithIds.put(R.id.ll_take_photo, 3);
        sViewsWithIds.put(R.id.ll_choose_from_lib, 4);
        sViewsWithIds.put(R.id.add_audio, 5);
        sViewsWithIds.put(R.id.add_video, 6);
        sViewsWithIds.put(R.id.btn_upload, 7);
        sViewsWithIds.put(R.id.ll_add_file, 8);
    }
    private final androidx.appcompat.widget.LinearLayoutCompat rootLayout;

    /**
     * Starts at -1 so every bit reads as dirty until executeBindings() clears them.
     */
    private long mDirtyFlags = -1L;

    public AttachmentSheetBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }
    private AttachmentSheetBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor's parameter order, not slot order, so each
        // index must stay matched to the id mapped to it above. For example, bindings[7] is the
        // btn_upload view and is cast to MaterialButton. The 0 means no observable fields are
        // tracked.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[5]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[6]
            , (com.google.android.material.button.MaterialButton) bindings[7]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[8]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[4]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.rootLayout = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        // Clears the plain tag on the root layout; setRootTag then associates this binding with
        // the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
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
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
