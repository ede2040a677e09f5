/*
 * Concrete binding for the address form. It maps 23 view ids to slots 1–23 of a 24-slot array,
 * lets ViewDataBinding.mapBindings fill that array from the inflated root, and forwards each slot,
 * cast, to AddressFormBinding. It has no layout variables or observed fields, so its only state is
 * a dirty flag: invalidateAll sets it, executeBindings clears it and hasPendingBindings reads it,
 * each under the object's monitor.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.targetbatch.courses.R;

public class AddressFormImplBinding extends AddressFormBinding {

    private static final SparseIntArray sViewsWithIds;

    /**
     * Zero means up to date; any other value means a rebind is pending. Every write and read
     * happens inside synchronized(this).
     */
    private long mDirtyFlags;

    /**
     * Slot 0 has no entry in sViewsWithIds; it holds the root layout, which the constructor reads
     * separately.
     */
    private final RelativeLayout mboundView0;

    // View IDs mapped to their index in the bindings array
    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.ib_back, 1);
        sViewsWithIds.put(R.id.txt_title, 2);
        // This is the one id read from com.razorpay.R instead of the app's R class.
        sViewsWithIds.put(com.razorpay.R.id.scrollView, 3);
        sViewsWithIds.put(R.id.ll_main, 4);
        sViewsWithIds.put(R.id.ll_address, 5);
        sViewsWithIds.put(R.id.address, 6);
        sViewsWithIds.put(R.id.pin_code, 7);
        sViewsWithIds.put(R.id.card_states, 8);
        sViewsWithIds.put(R.id.actv_states, 9);
        sViewsWithIds.put(R.id.txt_error_state, 10);
        sViewsWithIds.put(R.id.ll_gst_main, 11);
        sViewsWithIds.put(R.id.cb_gst, 12);
        sViewsWithIds.put(R.id.ll_gst_inner, 13);
        sViewsWithIds.put(R.id.card_gst_number, 14);
        sViewsWithIds.put(R.id.gstin_number, 15);
        sViewsWithIds.put(R.id.card_company_name, 16);
        sViewsWithIds.put(R.id.gstin_name, 17);
        sViewsWithIds.put(R.id.card_company_address, 18);
        sViewsWithIds.put(R.id.gstin_address, 19);
        sViewsWithIds.put(R.id.checkout_message, 20);
        sViewsWithIds.put(R.id.btn_next, 21);
        sViewsWithIds.put(R.id.rl_progress, 22);
        sViewsWithIds.put(R.id.progress_bar, 23);
    }

    public AddressFormImplBinding(DataBindingComponent bindingComponent, View root) {
        // 24 is one slot for the root plus the 23 mapped ids, and null means no included-layout
        // table is given. A mapped id absent from the inflated layout leaves its slot null.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 24, null, sViewsWithIds));
    }

    private AddressFormImplBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order must match AddressFormBinding's parameter order. For example, slot 21
        // (btn_next) becomes nextButton and slot 18 (card_company_address) becomes
        // cardCompanyAddress. A view of another class at any slot throws ClassCastException here.
        super(bindingComponent, root, 0, (AppCompatAutoCompleteTextView) bindings[9], (TextInputEditText) bindings[6], (MaterialButton) bindings[21], (MaterialCardView) bindings[18], (MaterialCardView) bindings[16], (MaterialCardView) bindings[14], (MaterialCardView) bindings[8], (AppCompatCheckBox) bindings[12], (AppCompatTextView) bindings[20], (TextInputEditText) bindings[19], (TextInputEditText) bindings[17], (TextInputEditText) bindings[15], (AppCompatImageButton) bindings[1], (LinearLayout) bindings[5], (LinearLayoutCompat) bindings[13], (LinearLayoutCompat) bindings[11], (LinearLayoutCompat) bindings[4], (TextInputEditText) bindings[7], (ProgressBar) bindings[23], (RelativeLayout) bindings[22], (ScrollView) bindings[3], (AppCompatTextView) bindings[10], (AppCompatTextView) bindings[2]);
        this.mDirtyFlags = -1L;
        RelativeLayout bind = (RelativeLayout) bindings[0];
        this.mboundView0 = bind;
        // Clears the root's plain tag. setRootTag then attaches this binding to root so it can be
        // found from the view later.
        bind.setTag(null);
        setRootTag(root);
        // Starts with a pending rebind: invalidateAll() replaces -1 with 1, and the flag stays nonzero
        // until executeBindings clears it.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // Runs after the lock is released, so the flag already reads as pending when the rebind is
        // scheduled.
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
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
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
