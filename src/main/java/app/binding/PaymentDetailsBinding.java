/*
 * Declares the views of the checkout payment summary as public final fields for a data-binding
 * subclass to fill. Nothing here looks views up or inflates a layout: the subclass finds the views
 * and passes them to the protected constructor together with the binding component, root and local
 * field count. The constructor forwards those three to ViewDataBinding and then stores each view
 * once. Callers afterwards reach the views directly through these fields.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * The data-binding base class of CheckoutSummaryBinding: the views it binds, as the data-binding compiler
 * declares them in a normal build.
 */
public abstract class PaymentDetailsBinding extends ViewDataBinding {
    @NonNull
    public final com.google.android.material.button.MaterialButton proceedButton;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView creditsValueText;

    /**
     * Typed as SwitchMaterial; being a CompoundButton, its state is read with isChecked and
     * changes are heard through setOnCheckedChangeListener.
     */
    @NonNull
    public final com.google.android.material.switchmaterial.SwitchMaterial creditsCheckbox;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView creditRemarkText;

    @NonNull
    public final androidx.appcompat.widget.AppCompatImageButton editDetailsButton;

    /**
     * A LinearLayoutCompat rather than a Button type, so code using it as a button can only rely
     * on View methods such as setOnClickListener, not Button ones.
     */
    @NonNull
    public final androidx.appcompat.widget.LinearLayoutCompat removePromoButton;

    @NonNull
    public final androidx.appcompat.widget.LinearLayoutCompat pgChargesLayout;

    @NonNull
    public final androidx.appcompat.widget.LinearLayoutCompat creditsLayout;

    @NonNull
    public final androidx.appcompat.widget.LinearLayoutCompat discountLayout;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView discountValueText;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView discountLabelText;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView payableAmount;

    @NonNull
    public final android.widget.ProgressBar progressBar;

    @NonNull
    public final android.widget.RelativeLayout promoCodeLayout;

    @NonNull
    public final android.widget.RelativeLayout rlProgress;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView priceLabelText;

    @NonNull
    public final androidx.appcompat.widget.LinearLayoutCompat subtotalLayout;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView subtotalText;

    @NonNull
    public final android.widget.LinearLayout totalPayableAmountLayout;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView totalText;

    /**
     * pgChargesText and tvInternetHandlingFeeLabel are plain TextViews while the other texts are
     * AppCompatTextViews; helper code shared across all of them should accept TextView.
     */
    @NonNull
    public final android.widget.TextView pgChargesText;

    @NonNull
    public final android.widget.TextView tvInternetHandlingFeeLabel;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView promoCodeText;

    /**
     * Like removePromoButton, a non-button view (AppCompatTextView); clicks are set with View's
     * setOnClickListener, and it offers no Button-specific API.
     */
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView applyPromoButton;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView txtCouponCodeLabel;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView promoDiscountText;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView txtTitle;

    protected PaymentDetailsBinding(Object bindingComponent, View root, int localFieldCount,
            com.google.android.material.button.MaterialButton proceedButton,
            androidx.appcompat.widget.AppCompatTextView creditsValueText,
            com.google.android.material.switchmaterial.SwitchMaterial creditsCheckbox,
            androidx.appcompat.widget.AppCompatTextView creditRemarkText,
            androidx.appcompat.widget.AppCompatImageButton editDetailsButton,
            androidx.appcompat.widget.LinearLayoutCompat removePromoButton,
            androidx.appcompat.widget.LinearLayoutCompat pgChargesLayout,
            androidx.appcompat.widget.LinearLayoutCompat creditsLayout,
            androidx.appcompat.widget.LinearLayoutCompat discountLayout,
            androidx.appcompat.widget.AppCompatTextView discountValueText,
            androidx.appcompat.widget.AppCompatTextView discountLabelText,
            androidx.appcompat.widget.AppCompatTextView payableAmount,
            android.widget.ProgressBar progressBar,
            android.widget.RelativeLayout promoCodeLayout,
            android.widget.RelativeLayout rlProgress,
            androidx.appcompat.widget.AppCompatTextView priceLabelText,
            androidx.appcompat.widget.LinearLayoutCompat subtotalLayout,
            androidx.appcompat.widget.AppCompatTextView subtotalText,
            android.widget.LinearLayout totalPayableAmountLayout,
            androidx.appcompat.widget.AppCompatTextView totalText,
            android.widget.TextView pgChargesText,
            android.widget.TextView tvInternetHandlingFeeLabel,
            androidx.appcompat.widget.AppCompatTextView promoCodeText,
            androidx.appcompat.widget.AppCompatTextView applyPromoButton,
            androidx.appcompat.widget.AppCompatTextView txtCouponCodeLabel,
            androidx.appcompat.widget.AppCompatTextView promoDiscountText,
            androidx.appcompat.widget.AppCompatTextView txtTitle) {
        // ViewDataBinding receives the component, root and localFieldCount first, as Java requires
        // of a super call; localFieldCount sizes the set of observed fields the binding can track.
        super(bindingComponent, root, localFieldCount);
        // Each view is stored exactly once; the fields are final, so a binding never swaps a view
        // after construction.
        this.proceedButton = proceedButton;
        this.creditsValueText = creditsValueText;
        this.creditsCheckbox = creditsCheckbox;
        this.creditRemarkText = creditRemarkText;
        this.editDetailsButton = editDetailsButton;
        this.removePromoButton = removePromoButton;
        this.pgChargesLayout = pgChargesLayout;
        this.creditsLayout = creditsLayout;
        this.discountLayout = discountLayout;
        this.discountValueText = discountValueText;
        this.discountLabelText = discountLabelText;
        this.payableAmount = payableAmount;
        this.progressBar = progressBar;
        this.promoCodeLayout = promoCodeLayout;
        this.rlProgress = rlProgress;
        this.priceLabelText = priceLabelText;
        this.subtotalLayout = subtotalLayout;
        this.subtotalText = subtotalText;
        this.totalPayableAmountLayout = totalPayableAmountLayout;
        this.totalText = totalText;
        this.pgChargesText = pgChargesText;
        this.tvInternetHandlingFeeLabel = tvInternetHandlingFeeLabel;
        this.promoCodeText = promoCodeText;
        this.applyPromoButton = applyPromoButton;
        this.txtCouponCodeLabel = txtCouponCodeLabel;
        this.promoDiscountText = promoDiscountText;
        this.txtTitle = txtTitle;
    }
}
