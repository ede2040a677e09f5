package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.targetbatch.courses.R;

/**
 *  Binding implementation for the TextInputLayout
 */
public class FieldInputLayoutBindingImpl extends FieldInputLayoutBinding {

    /**
     * Only the inner edit text is found by id, into slot 1. Slot 0 is the tagged TextInputLayout
     * root.
     */
    private static final SparseIntArray viewIdIndex = new SparseIntArray();
    /**
     * Starts with every bit set. invalidateAll() in the constructor narrows it to 0x1.
     */
    private long dirtyFlags = -1;

    static {
        viewIdIndex.put(R.id.edt, 1);
    }

    public FieldInputLayoutBindingImpl(DataBindingComponent _bindingComponent, View _root) {
        this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 2, null, viewIdIndex));
    }

    private FieldInputLayoutBindingImpl(DataBindingComponent _bindingComponent, View _root, Object[] _bindings) {
        // Zero observed fields, so no field change ever arrives and onFieldChange always returns
        // false.
        super(_bindingComponent, _root, 0, (TextInputEditText) _bindings[1], (TextInputLayout) _bindings[0]);
        inputLayout.setTag(null);
        setRootTag(_root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int fieldId, Object object, int fieldId2) {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        // True from construction until the first pass clears the bit set by invalidateAll().
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        // nothing is bound, so this only clears the pending flags
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. The one bit only asks for a pass, which clears it.
            dirtyFlags = 0x1L;
        }
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
