package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * The data-binding base class of CheckoutSummaryBinding: the views it binds, as the data-binding compiler
 * declares them in a normal build.
 */
public abstract class AbstractCheckoutSummaryBinding extends ViewDataBinding {
    @NonNull
    public final com.google.android.material.button.MaterialButton btnProceedToPayment;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView creditsAmount;

    @NonNull
    public final com.google.android.material.switchmaterial.SwitchMaterial creditsCheckbox;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView creditsRemarks;

    @NonNull
    public final androidx.appcompat.widget.AppCompatImageButton ibBack;

    @NonNull
    public final androidx.appcompat.widget.LinearLayoutCompat llAppliedCoupon;

    @NonNull
    public final androidx.appcompat.widget.LinearLayoutCompat llInternetHandlingFee;

    @NonNull
    public final androidx.appcompat.widget.LinearLayoutCompat llWalletCoins;

    @NonNull
    public final androidx.appcompat.widget.LinearLayoutCompat offerAmountLayout;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView offerAmountText;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView offerDiscountLabel;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView payableAmount;

    @NonNull
    public final android.widget.ProgressBar progressBar;

    @NonNull
    public final android.widget.RelativeLayout rlCoupons;

    @NonNull
    public final android.widget.RelativeLayout rlProgress;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView totalAmountLabel;

    @NonNull
    public final androidx.appcompat.widget.LinearLayoutCompat totalAmountLayout;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView totalAmountText;

    @NonNull
    public final android.widget.LinearLayout totalPayableAmountLayout;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView totalPayableAmountText;

    @NonNull
    public final android.widget.TextView tvInternetHandlingFee;

    @NonNull
    public final android.widget.TextView tvInternetHandlingFeeLabel;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView txtAppliedCoupon;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView txtApplyCodeLabel;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView txtCouponCodeLabel;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView txtCouponDiscount;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView txtTitle;

    protected AbstractCheckoutSummaryBinding(Object bindingComponent, View root, int localFieldCount,
            com.google.android.material.button.MaterialButton btnProceedToPayment,
            androidx.appcompat.widget.AppCompatTextView creditsAmount,
            com.google.android.material.switchmaterial.SwitchMaterial creditsCheckbox,
            androidx.appcompat.widget.AppCompatTextView creditsRemarks,
            androidx.appcompat.widget.AppCompatImageButton ibBack,
            androidx.appcompat.widget.LinearLayoutCompat llAppliedCoupon,
            androidx.appcompat.widget.LinearLayoutCompat llInternetHandlingFee,
            androidx.appcompat.widget.LinearLayoutCompat llWalletCoins,
            androidx.appcompat.widget.LinearLayoutCompat offerAmountLayout,
            androidx.appcompat.widget.AppCompatTextView offerAmountText,
            androidx.appcompat.widget.AppCompatTextView offerDiscountLabel,
            androidx.appcompat.widget.AppCompatTextView payableAmount,
            android.widget.ProgressBar progressBar,
            android.widget.RelativeLayout rlCoupons,
            android.widget.RelativeLayout rlProgress,
            androidx.appcompat.widget.AppCompatTextView totalAmountLabel,
            androidx.appcompat.widget.LinearLayoutCompat totalAmountLayout,
            androidx.appcompat.widget.AppCompatTextView totalAmountText,
            android.widget.LinearLayout totalPayableAmountLayout,
            androidx.appcompat.widget.AppCompatTextView totalPayableAmountText,
            android.widget.TextView tvInternetHandlingFee,
            android.widget.TextView tvInternetHandlingFeeLabel,
            androidx.appcompat.widget.AppCompatTextView txtAppliedCoupon,
            androidx.appcompat.widget.AppCompatTextView txtApplyCodeLabel,
            androidx.appcompat.widget.AppCompatTextView txtCouponCodeLabel,
            androidx.appcompat.widget.AppCompatTextView txtCouponDiscount,
            androidx.appcompat.widget.AppCompatTextView txtTitle) {
        super(bindingComponent, root, localFieldCount);
        this.btnProceedToPayment = btnProceedToPayment;
        this.creditsAmount = creditsAmount;
        this.creditsCheckbox = creditsCheckbox;
        this.creditsRemarks = creditsRemarks;
        this.ibBack = ibBack;
        this.llAppliedCoupon = llAppliedCoupon;
        this.llInternetHandlingFee = llInternetHandlingFee;
        this.llWalletCoins = llWalletCoins;
        this.offerAmountLayout = offerAmountLayout;
        this.offerAmountText = offerAmountText;
        this.offerDiscountLabel = offerDiscountLabel;
        this.payableAmount = payableAmount;
        this.progressBar = progressBar;
        this.rlCoupons = rlCoupons;
        this.rlProgress = rlProgress;
        this.totalAmountLabel = totalAmountLabel;
        this.totalAmountLayout = totalAmountLayout;
        this.totalAmountText = totalAmountText;
        this.totalPayableAmountLayout = totalPayableAmountLayout;
        this.totalPayableAmountText = totalPayableAmountText;
        this.tvInternetHandlingFee = tvInternetHandlingFee;
        this.tvInternetHandlingFeeLabel = tvInternetHandlingFeeLabel;
        this.txtAppliedCoupon = txtAppliedCoupon;
        this.txtApplyCodeLabel = txtApplyCodeLabel;
        this.txtCouponCodeLabel = txtCouponCodeLabel;
        this.txtCouponDiscount = txtCouponDiscount;
        this.txtTitle = txtTitle;
    }
}
