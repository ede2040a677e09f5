/*
 * Binds the consent layout to ConsentBaseBinding. mapBindings fills a four-slot array from the ids
 * in sViewsWithIds, and the constructor casts each slot into the base fields. The constructor then
 * ties the binding to its root and forces one rebind. With no variables, that rebind only resets
 * the dirty flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.targetbatch.courses.R;

public class ConsentBinding extends ConsentBaseBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.txt_title, 1);
        sViewsWithIds.put(R.id.cb_consent, 2);
        sViewsWithIds.put(R.id.btn_continue, 3);
    }

    private long mDirtyFlags = -1L;
    private final LinearLayoutCompat rootLayout;

    public ConsentBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private ConsentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots follow sViewsWithIds. Slot 3 (btn_continue) becomes continueButton, slot 2
        // (cb_consent) becomes consentCheckBox, and slot 1 (txt_title) becomes titleText.
        super(bindingComponent, root, 0,
                (MaterialButton) bindings[3],
                (AppCompatCheckBox) bindings[2],
                (AppCompatTextView) bindings[1]);
        this.rootLayout = (LinearLayoutCompat) bindings[0];
        // The root's tag is cleared after mapBindings has read it. setRootTag then stores this
        // binding on the root view so it can be looked up from that view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        // requestRebind schedules executeBindings. The flag is set under the lock first so
        // hasPendingBindings reports true until that pass runs.
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // No expressions are bound here, so a pass only marks the binding clean.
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
