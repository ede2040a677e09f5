package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;
import com.targetbatch.courses.R;

/**
 * Binding Implementation of UserDetailsFormBinding
 */
public class UserDetailsFormBindingImpl extends UserDetailsFormBinding {

    /**
     * Maps the seven form view ids to slots 1 to 7 of the bindings array; slot 0 is the root
     * layout, found by tag.
     */
    private static final SparseIntArray viewIdIndex = new SparseIntArray();
    private final LinearLayoutCompat rootLayout;
    /**
     * Begins with every bit set; invalidateAll() in the constructor narrows it to 0x1, so a new
     * binding reports pending work until its first pass.
     */
    private long dirtyFlags = -1;

    static {
        viewIdIndex.put(com.targetbatch.courses.R.id.edt_name, 1);
        viewIdIndex.put(R.id.edt_email, 2);
        viewIdIndex.put(R.id.ccp, 3);
        viewIdIndex.put(R.id.edt_phone_number, 4);
        viewIdIndex.put(R.id.ll_state, 5);
        viewIdIndex.put(R.id.textInputLayout, 6);
        viewIdIndex.put(R.id.state_actv, 7);
    }

    public UserDetailsFormBindingImpl(DataBindingComponent _bindingComponent, View _root) {
        // Eight slots: the root plus the seven ids above.
        this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 8, null, viewIdIndex));
    }

    private UserDetailsFormBindingImpl(DataBindingComponent _bindingComponent, View _root, Object[] _bindings) {
        // Slot order differs from argument order: for example, ccp is slot 3 and becomes
        // countryCodePicker, while edt_name is slot 1 and becomes nameInput; changing viewIdIndex
        // means updating these indices.
        super(_bindingComponent, _root, 0, (CountryCodePicker) _bindings[3], (AppCompatEditText) _bindings[2], (AppCompatEditText) _bindings[1], (AppCompatEditText) _bindings[4], (LinearLayoutCompat) _bindings[5], (AppCompatAutoCompleteTextView) _bindings[7], (TextInputLayout) _bindings[6]);
        this.rootLayout = (LinearLayoutCompat) _bindings[0];
        // Clears the tag used to find the root layout; setRootTag then marks the root for this
        // binding.
        this.rootLayout.setTag(null);
        setRootTag(_root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int fieldId, Object object, int fieldId2) {
        // No observable fields are registered (local field count 0), so there is never a change to
        // react to.
        return false;

    }

    @Override
    public boolean hasPendingBindings() {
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
            dirtyFlags = 0x1L;
        }
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No layout variables exist, so every variable id is rejected.
        return false;
    }
}
