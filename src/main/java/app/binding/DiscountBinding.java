/*
 * Binds the discount layout as a data binding that exposes its views without binding any data. The
 * public constructor maps four slots, the root at 0 and the three IDs in viewIndices at 1 to 3,
 * then passes them on to the base class. The dirty flag is set to 1 by invalidateAll and cleared
 * by executeBindings.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.button.MaterialButton;
import com.targetbatch.courses.R;

public class DiscountBinding extends DiscountBaseBinding {

    private final RelativeLayout rootLayout;
    // View IDs mapped to their index in the bindings array
    private static final SparseIntArray viewIndices = new SparseIntArray();

    static {
        viewIndices.put(R.id.txt_cha_ching, 1);
        viewIndices.put(R.id.txt_discount, 2);
        viewIndices.put(R.id.btn_continue, 3);
    }

    private long mDirtyFlags = -1;

    public DiscountBinding(androidx.databinding.DataBindingComponent bindingComponent, View bindingRegister) {
        // The slot count of 4 covers index 0 for the RelativeLayout root plus indices 1 to 3 from
        // viewIndices.
        this(bindingComponent, bindingRegister, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, bindingRegister, 4,
                null, viewIndices));
    }

    private DiscountBinding(androidx.databinding.DataBindingComponent bindingComponent, View bindingRegister, Object[] bindings) {
        super(bindingComponent, bindingRegister, 0,
                (MaterialButton) bindings[3], (AppCompatTextView) bindings[1], (AppCompatTextView) bindings[2]);
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the root's tag once its slot has been read; setRootTag then ties this binding to
        // the root.
        this.rootLayout.setTag(null);
        this.setRootTag(bindingRegister);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        // The flag is set under the lock before the rebind is requested, so hasPendingBindings
        // returns true until executeBindings sets it back to 0.
        this.requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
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
        // The layout has no variables, so every id returns false.
        return false;
    }
}
