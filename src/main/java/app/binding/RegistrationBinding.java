/*
 * Concrete binding for a registration screen, built on EmailPhoneLoginBinding. It maps 19 view ids
 * to slots 1–19 of a 20-slot array, lets mapBindings fill it from the root, and passes the slots,
 * cast, to the superclass. Slot 1 is an included progress layout, and it is wrapped in its own
 * binding first. The class holds no variables and tracks only a dirty flag under its monitor.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mukesh.OtpView;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

public class RegistrationBinding extends EmailPhoneLoginBinding {

    private static final SparseIntArray sViewsWithIds;

    /**
     * Nonzero while a rebind is pending. It is written and read only inside synchronized(this).
     */
    private long mDirtyFlags;

    /**
     * The root RelativeLayout from slot 0, which has no entry in sViewsWithIds.
     */
    private final RelativeLayout mboundView0;

    // View IDs mapped to their index in the bindings array
    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Ids come from the fully qualified app R class because no R is imported here. Index 1 is
        // an included layout; the constructor wraps its view rather than casting it.
        sparseIntArray.put(com.targetbatch.courses.R.id.rl_progress, 1);
        sViewsWithIds.put(com.targetbatch.courses.R.id.compose_view, 2);
        sViewsWithIds.put(com.targetbatch.courses.R.id.scroll_view, 3);
        sViewsWithIds.put(com.targetbatch.courses.R.id.ib_back, 4);
        sViewsWithIds.put(com.targetbatch.courses.R.id.txt_title, 5);
        sViewsWithIds.put(com.targetbatch.courses.R.id.input_layout_name, 6);
        sViewsWithIds.put(com.targetbatch.courses.R.id.edt_name, 7);
        sViewsWithIds.put(com.targetbatch.courses.R.id.input_layout_email, 8);
        sViewsWithIds.put(com.targetbatch.courses.R.id.edt_email, 9);
        sViewsWithIds.put(com.targetbatch.courses.R.id.input_layout_password, 10);
        sViewsWithIds.put(com.targetbatch.courses.R.id.edt_password, 11);
        sViewsWithIds.put(com.targetbatch.courses.R.id.ll_phone_number, 12);
        sViewsWithIds.put(com.targetbatch.courses.R.id.ccp, 13);
        sViewsWithIds.put(com.targetbatch.courses.R.id.edt_phone_number, 14);
        sViewsWithIds.put(com.targetbatch.courses.R.id.otp_view, 15);
        sViewsWithIds.put(com.targetbatch.courses.R.id.txt_sub_title, 16);
        sViewsWithIds.put(com.targetbatch.courses.R.id.ll_bottom, 17);
        sViewsWithIds.put(com.targetbatch.courses.R.id.btn_submit, 18);
        sViewsWithIds.put(com.targetbatch.courses.R.id.txt_skip, 19);
    }

    public RegistrationBinding(DataBindingComponent bindingComponent, View root) {
        // 20 is the root slot plus 19 mapped ids; null means no included-layout table is given.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 20, null, sViewsWithIds));
    }

    private RegistrationBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 becomes a ProgressLayoutBinding via bind only when the view was found. Otherwise
        // null is passed, so the superclass field for it can be null. Every other slot is cast
        // directly, in the superclass's parameter order: slot 18 (btn_submit) comes first and slot
        // 5 (txt_title) last.
        super(bindingComponent, root, 0, (MaterialButton) bindings[18], (CountryCodePicker) bindings[13], (ComposeView) bindings[2], (TextInputEditText) bindings[9], (TextInputEditText) bindings[7], (TextInputEditText) bindings[11], (AppCompatEditText) bindings[14], (AppCompatImageButton) bindings[4], (TextInputLayout) bindings[8], (TextInputLayout) bindings[6], (TextInputLayout) bindings[10], (LinearLayoutCompat) bindings[17], (MaterialCardView) bindings[12], (OtpView) bindings[15], bindings[1] != null ? ProgressLayoutBinding.bind((View) bindings[1]) : null, (ScrollView) bindings[3], (AppCompatTextView) bindings[19], (AppCompatTextView) bindings[16], (AppCompatTextView) bindings[5]);
        this.mDirtyFlags = -1L;
        RelativeLayout bind = (RelativeLayout) bindings[0];
        this.mboundView0 = bind;
        // setTag(null) clears the root's plain tag before setRootTag stores this binding on the
        // root view.
        bind.setTag(null);
        setRootTag(root);
        // Starts with a pending rebind: invalidateAll() replaces -1 with 1, and hasPendingBindings stays
        // true until executeBindings clears it.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There are no expressions, so executing bindings only clears the flag.
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed and no variables are accepted, so both methods return false for
        // every id.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
