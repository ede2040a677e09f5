/*
 * Binds a sheet whose two radio buttons mirror a FlagViewModel's getProgressVisible() LiveData and
 * whose six clickable views call into that view model. dirtyFlags records what changed: 0x1 when
 * the observed LiveData changes, 0x2 from setPaymentOption, 0x4 from invalidateAll, and each leads
 * to a rebind. executeBindings takes and clears the flags under the lock, rereads the LiveData and
 * sets the radios. Clicks return through onClick with the id each OnClickListener was built with,
 * so the id-to-action mapping spans the constructor, executeBindings and onClick.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import app.callback.OnClickListener;
import app.download.state.FlagViewModel;

public class PaymentOptionsBinding extends PaymentOptionSheetBinding implements OnClickListener.Listener {

    /**
     * Maps fifteen view ids to slots 7 to 21 of the bindings array; slots 0 to 6 are filled from
     * layout tags instead.
     */
    private static final SparseIntArray viewIdIndex = new SparseIntArray();
    /**
     * One listener per clickable view; each wraps this binding with an id that onClick switches
     * on.
     */
    private final View.OnClickListener clickListener5;
    private final View.OnClickListener clickListener3;
    private final View.OnClickListener clickListener1;
    private final View.OnClickListener clickListener6;
    private final View.OnClickListener clickListener4;
    private final View.OnClickListener clickListener2;
    /**
     * Starts with every bit set. invalidateAll() in the constructor narrows it to 0x4, so the first pass
     * sets the listeners and refreshes the radios.
     */
    private long dirtyFlags = -1L;

    static {
        viewIdIndex.put(com.targetbatch.courses.R.id.cl_default_payment, 7);
        viewIdIndex.put(com.targetbatch.courses.R.id.tv_default_pay, 8);
        viewIdIndex.put(com.targetbatch.courses.R.id.tv_save, 9);
        viewIdIndex.put(com.targetbatch.courses.R.id.tv_msg1, 10);
        viewIdIndex.put(com.targetbatch.courses.R.id.tv_msg2, 11);
        viewIdIndex.put(com.targetbatch.courses.R.id.view1, 12);
        viewIdIndex.put(com.targetbatch.courses.R.id.tv_final, 13);
        viewIdIndex.put(com.targetbatch.courses.R.id.cl_billing_payment, 14);
        viewIdIndex.put(com.targetbatch.courses.R.id.tv_billing_pay, 15);
        viewIdIndex.put(com.targetbatch.courses.R.id.tv_billing_msg1, 16);
        viewIdIndex.put(com.targetbatch.courses.R.id.tv_billing_msg2, 17);
        viewIdIndex.put(com.targetbatch.courses.R.id.view2, 18);
        viewIdIndex.put(com.targetbatch.courses.R.id.tv_final_billing_payment, 19);
        viewIdIndex.put(com.targetbatch.courses.R.id.bottomView, 20);
        viewIdIndex.put(com.targetbatch.courses.R.id.tv_save_percentage, 21);
    }

    public PaymentOptionsBinding(DataBindingComponent _bindingComponent, View _root) {
        // 22 is the slot count: the seven tagged views plus the fifteen ids in viewIdIndex.
        this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 22, null, viewIdIndex));
    }

    private PaymentOptionsBinding(DataBindingComponent _bindingComponent, View _root, Object[] _bindings) {
        // Local field count 1 matches the single LiveData slot, index 0, registered in
        // executeBindings.
        super(_bindingComponent, _root, 1, (View) _bindings[20], (MaterialButton) _bindings[6], (ConstraintLayout) _bindings[14], (ConstraintLayout) _bindings[7], (ConstraintLayout) _bindings[0], (MaterialCardView) _bindings[4], (MaterialCardView) _bindings[2], (ImageView) _bindings[1], (AppCompatRadioButton) _bindings[5], (AppCompatRadioButton) _bindings[3], (TextView) _bindings[16], (TextView) _bindings[17], (TextView) _bindings[15], (TextView) _bindings[8], (TextView) _bindings[13], (TextView) _bindings[19], (TextView) _bindings[10], (TextView) _bindings[11], (TextView) _bindings[9], (TextView) _bindings[21], (View) _bindings[12], (View) _bindings[18]);
        // Clears the mapping tags on the seven tagged views; setRootTag then marks the root for
        // this binding.
        this.firstBtn.setTag(null);
        this.thirdLayout.setTag(null);
        this.secondLayout1.setTag(null);
        this.firstLayout1.setTag(null);
        this.imageView.setTag(null);
        this.secondRb.setTag(null);
        this.firstRb.setTag(null);
        setRootTag(_root);
        // Listener ids: 1 imageView, 2 firstLayout1, 3 firstRb, 4 secondLayout1, 5 secondRb, 6
        // firstBtn, as wired in executeBindings.
        this.clickListener5 = new OnClickListener(this, 5);
        this.clickListener3 = new OnClickListener(this, 3);
        this.clickListener1 = new OnClickListener(this, 1);
        this.clickListener6 = new OnClickListener(this, 6);
        this.clickListener4 = new OnClickListener(this, 4);
        this.clickListener2 = new OnClickListener(this, 2);
        // Runs after the listeners exist, because the pass it schedules attaches them to the
        // views.
        invalidateAll();
    }

    /**
     * Only id 0 counts as a change; it sets 0x1, and returning true makes the base class schedule
     * a rebind.
     */
    private boolean onSelectedChanged(LiveData<Boolean> _callback, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;

            default:
                return false;
        }
    }

    @Override
    public void setPaymentOption(FlagViewModel paymentOption) {
        this.paymentOption = paymentOption;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int fieldId, Object object, int fieldId2) {
        switch (fieldId) {
            case 0:
                return onSelectedChanged((LiveData<Boolean>) object, fieldId2);
            default:
                return false;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        boolean isVisible = false;
        boolean isInvisible = false;

        long dirtyFlagsNew = 0;
        synchronized (this) {
            // Copying and clearing under the lock means a change arriving mid-pass sets fresh bits
            // and gets its own pass instead of being lost.
            dirtyFlagsNew = dirtyFlags;
            dirtyFlags = 0L;
        }
        FlagViewModel flagViewModel = paymentOption;
        Boolean value = null;

        // Any of the three change bits means the checked state must be recomputed.
        long flag = dirtyFlagsNew & 0x7L;
        if (flag != 0L) {

            LiveData<Boolean> selected = null;
            if (flagViewModel != null) {
                selected = flagViewModel.getProgressVisible();
            }
            // observes the LiveData so that a change re-runs the bindings
            updateLiveDataRegistration(0, selected);

            if (selected != null) {
                value = selected.getValue();
            }

            // safeUnbox turns a null value into false, so with no model or no value firstRb is
            // checked; example: a value of true checks secondRb and unchecks firstRb.
            isVisible = safeUnbox(value);

            if ((flag & 0x7L) != 0) {
                if (isVisible) {
                    dirtyFlagsNew |= 0x10L;
                    dirtyFlagsNew |= 0x40L;
                } else {
                    dirtyFlagsNew |= 0x8L;
                    dirtyFlagsNew |= 0x20L;
                }
            }
            // exactly one of the two radio buttons is checked
            isInvisible = !isVisible;
        }
        // Only invalidateAll sets 0x4, so setPaymentOption or a LiveData change leaves the
        // listeners as they are.
        if ((dirtyFlagsNew & 0x4L) != 0) {
            // click listeners are set once, on the first binding pass
            this.firstBtn.setOnClickListener(this.clickListener6);
            this.secondLayout1.setOnClickListener(this.clickListener4);
            this.firstLayout1.setOnClickListener(this.clickListener2);
            this.imageView.setOnClickListener(this.clickListener1);
            this.secondRb.setOnClickListener(this.clickListener5);
            this.firstRb.setOnClickListener(this.clickListener3);
        }
        if ((dirtyFlagsNew & 0x7L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.secondRb, isVisible);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.firstRb, isInvisible);
        }
    }

    // handles click callbacks.

    @Override
    public final void onClick(int sourceId, View callbackArg0) {
        FlagViewModel vmValue;
        boolean vmValue1;
        // Each case reads paymentOption at click time and does nothing when it is null, so clicks
        // before setPaymentOption are ignored.
        switch (sourceId) {
            case 1: {
                vmValue = paymentOption;
                vmValue1 = vmValue != null ? true : false;
                if (vmValue1) {
                    vmValue.setCompleted();
                }
                break;
            }
            // Ids 2 and 3 call setProgressVisible(false) and ids 4 and 5 call
            // setProgressVisible(true), matching executeBindings, where firstRb is checked for
            // false and secondRb for true.
            case 2: {
                vmValue = paymentOption;
                vmValue1 = (vmValue != null);
                if (vmValue1) {
                    vmValue.setProgressVisible(false);
                }
                break;
            }
            case 3: {
                vmValue = paymentOption;
                vmValue1 = (vmValue != null);
                if (vmValue1) {
                    vmValue.setProgressVisible(false);
                }
                break;
            }
            case 4: {
                vmValue = paymentOption;
                vmValue1 = (vmValue != null);
                if (vmValue1) {
                    vmValue.setProgressVisible(true);
                }
                break;
            }
            case 5: {
                vmValue = paymentOption;
                vmValue1 = (vmValue != null);
                if (vmValue1) {
                    vmValue.setProgressVisible(true);
                }

                break;
            }
            case 6: {
                vmValue = paymentOption;
                vmValue1 = vmValue != null ? true : false;

                if (vmValue1) {
                    vmValue.setErrorVisible();
                }
                break;
            }
        }

    }

    /**
     * Replaces every flag with 0x4 rather than adding it; 0x4 falls inside the 0x7 mask, so the
     * pass still rereads the LiveData and also reattaches every listener.
     */
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
        }
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
