/*
 * Binds a checkout summary layout that has no data-binding variables. It finds 27 views by ID plus
 * the root, hands them to PaymentDetailsBinding, and keeps only the dirty-flag bookkeeping
 * ViewDataBinding needs. The static ID table gives each view a slot, and the public constructor
 * fills a 28-slot array through mapBindings. The private constructor then casts each slot to its
 * widget type and ends with invalidateAll(), which schedules one pass of executeBindings().
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import com.targetbatch.courses.R;

public class CheckoutSummaryBinding extends PaymentDetailsBinding  {
    
    /**
     * Maps each layout ID to its slot in the array mapBindings returns; slot 0 is kept for the
     * root, so the entries run 1 to 27 with no gaps or repeats.
     */
    private static final SparseIntArray viewIdMap;
    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.ib_back, 1);
        viewIdMap.put(R.id.txt_title, 2);
        viewIdMap.put(R.id.total_amount_layout, 3);
        viewIdMap.put(R.id.total_amount_label, 4);
        viewIdMap.put(R.id.total_amount_text, 5);
        viewIdMap.put(R.id.offer_amount_layout, 6);
        viewIdMap.put(R.id.offer_discount_label, 7);
        viewIdMap.put(R.id.offer_amount_text, 8);
        viewIdMap.put(R.id.rl_coupons, 9);
        viewIdMap.put(R.id.txt_coupon_code_label, 10);
        viewIdMap.put(R.id.ll_applied_coupon, 11);
        viewIdMap.put(R.id.txt_applied_coupon, 12);
        viewIdMap.put(R.id.txt_coupon_discount, 13);
        viewIdMap.put(R.id.txt_apply_code_label, 14);
        viewIdMap.put(R.id.ll_wallet_coins, 15);
        viewIdMap.put(R.id.credits_checkbox, 16);
        viewIdMap.put(R.id.credits_amount, 17);
        viewIdMap.put(R.id.credits_remarks, 18);
        viewIdMap.put(R.id.ll_internet_handling_fee, 19);
        viewIdMap.put(R.id.tv_internet_handling_fee_label, 20);
        viewIdMap.put(R.id.tv_internet_handling_fee, 21);
        viewIdMap.put(R.id.total_payable_amount_layout, 22);
        viewIdMap.put(R.id.payable_amount, 23);
        viewIdMap.put(R.id.total_payable_amount_text, 24);
        viewIdMap.put(R.id.btn_proceed_to_payment, 25);
        viewIdMap.put(R.id.rl_progress, 26);
        viewIdMap.put(R.id.progress_bar, 27);
    }
    
    
    private final android.widget.RelativeLayout root;
    /**
     * The -1 start value is replaced by invalidateAll() before the constructor returns.
     */
    private long dirtyFlags = -1;
    
    
    

    public CheckoutSummaryBinding(androidx.databinding.DataBindingComponent dataBindingComponent, View root) {
        // 28 is one slot for the root plus the 27 mapped views; adding a view to the table means
        // raising this count, or its slot index falls outside the array.
        this(dataBindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(dataBindingComponent, root, 28, null, viewIdMap));

    }
    
    private CheckoutSummaryBinding(androidx.databinding.DataBindingComponent dataBindingComponent, View root, Object[] viewIds) {
        // Arguments follow PaymentDetailsBinding's parameter order, not slot order: slot 25, the
        // proceed-to-payment button, goes first and slot 2, the title text, goes last. Each cast
        // must therefore sit at its parameter's position.
        super(dataBindingComponent, root, 0
                , (com.google.android.material.button.MaterialButton) viewIds[25]
                , (androidx.appcompat.widget.AppCompatTextView) viewIds[17]
                , (com.google.android.material.switchmaterial.SwitchMaterial) viewIds[16]
                , (androidx.appcompat.widget.AppCompatTextView) viewIds[18]
                , (androidx.appcompat.widget.AppCompatImageButton) viewIds[1]
                , (androidx.appcompat.widget.LinearLayoutCompat) viewIds[11]
                , (androidx.appcompat.widget.LinearLayoutCompat) viewIds[19]
                , (androidx.appcompat.widget.LinearLayoutCompat) viewIds[15]
                , (androidx.appcompat.widget.LinearLayoutCompat) viewIds[6]
                , (androidx.appcompat.widget.AppCompatTextView) viewIds[8]
                , (androidx.appcompat.widget.AppCompatTextView) viewIds[7]
                , (androidx.appcompat.widget.AppCompatTextView) viewIds[23]
                , (android.widget.ProgressBar) viewIds[27]
                , (android.widget.RelativeLayout) viewIds[9]
                , (android.widget.RelativeLayout) viewIds[26]
                , (androidx.appcompat.widget.AppCompatTextView) viewIds[4]
                , (androidx.appcompat.widget.LinearLayoutCompat) viewIds[3]
                , (androidx.appcompat.widget.AppCompatTextView) viewIds[5]
                , (android.widget.LinearLayout) viewIds[22]
                , (androidx.appcompat.widget.AppCompatTextView) viewIds[24]
                , (android.widget.TextView) viewIds[21]
                , (android.widget.TextView) viewIds[20]
                , (androidx.appcompat.widget.AppCompatTextView) viewIds[12]
                , (androidx.appcompat.widget.AppCompatTextView) viewIds[14]
                , (androidx.appcompat.widget.AppCompatTextView) viewIds[10]
                , (androidx.appcompat.widget.AppCompatTextView) viewIds[13]
                , (androidx.appcompat.widget.AppCompatTextView) viewIds[2]
                );
        this.root = (android.widget.RelativeLayout) viewIds[0];
        // Clears the root's tag before setRootTag stores this binding on it, so the binding can
        // later be looked up from the root.
        this.root.setTag(null);
        setRootTag(root);
        // invalidate all
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock that invalidateAll and executeBindings write them
        // with; it is true from construction until the first bindings pass has run.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    
    public void invalidateAll() {
        synchronized(this) {
            // A single bit is enough because nothing in this binding depends on a variable;
            // requestRebind then schedules the pass that clears it.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the count passed up is 0), so there is no change to
        // react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        // No expressions to evaluate, so a pass only clears the flags and hasPendingBindings() then reports false.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id, telling the caller the binding has no variable by that id.
        return false;
    }
}
