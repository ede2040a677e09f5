/*
 * Binds a layout whose root is a single radio button as a data binding with no variables and no
 * child views. mapBindings fills one slot, the root, and the dirty flag moves from 1 after
 * invalidateAll to 0 after executeBindings.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatRadioButton;

public class RadioButtonBinding extends BaseRadioBinding {

    private final AppCompatRadioButton radioButton;
    /**
     * Null because the layout has no ID-addressed children to place in extra slots.
     */
    private static final SparseIntArray viewIndices = null;
    private long mDirtyFlags = -1;

    public RadioButtonBinding(androidx.databinding.DataBindingComponent bindingComponent, View bindingRegister) {
        // One slot is enough, since only the root at index 0 is mapped.
        this(bindingComponent, bindingRegister, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, bindingRegister, 1,
                null, viewIndices));
    }

    private RadioButtonBinding(androidx.databinding.DataBindingComponent bindingComponent, View bindingRegister, Object[] bindings) {
        super(bindingComponent, bindingRegister, 0);
        this.radioButton = (androidx.appcompat.widget.AppCompatRadioButton) bindings[0];
        // Clears the root's tag after its slot has been read; setRootTag then attaches this
        // binding to the view.
        this.radioButton.setTag(null);
        this.setRootTag(bindingRegister);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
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
        // No variables exist, so every variableId returns false.
        return false;
    }
}
