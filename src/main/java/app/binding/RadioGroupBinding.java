/*
 * Binds the radio-group form field layout to FieldRadioGroupBinding. The three ids get slots 1 to
 * 3 of a four-slot array, and slot 0 is the root LinearLayoutCompat. After casting the slots, the
 * constructor clears the root's tag, stores the binding on the root and requests a rebind. That
 * pass only resets the dirty flag, because there are no variables.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.targetbatch.courses.R;

public class RadioGroupBinding extends FieldRadioGroupBinding {

    /**
     * Slot numbers here must match the indexes cast in the private constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.txt_title_radio, 1);
        sViewsWithIds.put(R.id.radio_group, 2);
        sViewsWithIds.put(R.id.txt_error, 3);
    }

    private long mDirtyFlags = -1L;
    private final LinearLayoutCompat rootLayout;

    public RadioGroupBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private RadioGroupBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 (radio_group) goes in as the group, slot 3 (txt_error) as the error text, and
        // slot 1 (txt_title_radio) as the title.
        super(bindingComponent, root, 0,
                (RadioGroup) bindings[2],
                (AppCompatTextView) bindings[3],
                (AppCompatTextView) bindings[1]);
        this.rootLayout = (LinearLayoutCompat) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Leaves mDirtyFlags at 1 until the scheduled executeBindings resets it.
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
