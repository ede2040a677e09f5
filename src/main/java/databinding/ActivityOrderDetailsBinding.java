/*
 * Inflates activity_order_details with no parent and looks up each of its views once by id. The
 * views are kept in public final fields for the order screen to fill in: course header, price
 * breakdown, promo code, wallet, taxes and fees, billing area and proceed button. The root is cast
 * to FrameLayout, and the progress bar is wrapped in a small Loader holder instead of being a
 * field of its own. The constructor is private, so inflate() is the only way to get an instance,
 * and it builds the view tree and binds it in one step.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.*;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.targetbatch.courses.R;

/** View binding of activity_order_details (checkout v2), as the view-binding compiler writes it in a normal build. */
public final class ActivityOrderDetailsBinding implements ViewBinding {
    /**
     * Kept private and typed as FrameLayout; callers reach it only through getRoot().
     */
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final ImageButton btnBack;
    @NonNull
    public final ImageView imgCourseCover;
    @NonNull
    public final TextView txtTitle;
    @NonNull
    public final LinearLayout layoutContent;
    @NonNull
    public final TextView txtCourseTitle;
    @NonNull
    public final LinearLayout layoutOrderSummary;
    @NonNull
    public final TextView txtCoursePriceLabel;
    @NonNull
    public final TextView txtCoursePriceValue;
    @NonNull
    public final LinearLayout layoutRecurringDetails;
    @NonNull
    public final TextView txtSubscriptionPrice;
    @NonNull
    public final TextView txtEachSubscriptionLabel;
    @NonNull
    public final LinearLayout layoutTrial;
    @NonNull
    public final TextView txtTrialDaysLabel;
    @NonNull
    public final TextView txtTrialDays;
    @NonNull
    public final TextView txtSetupFeeLabel;
    @NonNull
    public final TextView txtSetupFee;
    @NonNull
    public final TextView txtInstalments;
    @NonNull
    public final LinearLayout layoutPartPayment;
    @NonNull
    public final LinearLayout layoutPromoCode;
    @NonNull
    public final TextView txtApplyCode;
    @NonNull
    public final LinearLayout layoutAppliedPromo;
    @NonNull
    public final TextView txtAppliedPromoCode;
    @NonNull
    public final LinearLayout layoutWallet;
    @NonNull
    public final CheckBox checkboxWallet;
    @NonNull
    public final TextView txtWalletLoginPrompt;
    @NonNull
    public final TextView txtPendingWallet;
    @NonNull
    public final LinearLayout layoutDiscounts;
    @NonNull
    public final TextView txtPromoCodeLabel;
    @NonNull
    public final TextView txtPromoDiscount;
    @NonNull
    public final TextView txtWalletDiscount;
    @NonNull
    public final LinearLayout layoutPriceWithoutTax;
    @NonNull
    public final LinearLayout layoutTax;
    @NonNull
    public final TextView txtTaxLabel;
    @NonNull
    public final TextView txtTaxAmount;
    @NonNull
    public final LinearLayout layoutHandlingFees;
    @NonNull
    public final TextView txtHandlingFeesLabel;
    @NonNull
    public final TextView txtHandlingFees;
    @NonNull
    public final TextView txtYouPayLabel;
    @NonNull
    public final TextView txtYouPay;
    @NonNull
    public final FrameLayout layoutBillingDetails;
    /**
     * Typed as plain View, so any view class under secondary_view can be assigned without a cast
     * failing.
     */
    @NonNull
    public final View secondaryView;
    @NonNull
    public final TextView txtBottomPrice;
    @NonNull
    public final Button btnProceed;
    /**
     * Holds the progress bar one level down; callers use layoutLoader.progressView, not a field on
     * this class.
     */
    @NonNull
    public final Loader layoutLoader;

    /** The loader overlay (an included layout in the build that named it). */
    public static final class Loader {
        @NonNull
        public final ProgressBar progressView;

        /**
         * Package-private, so only code in this package, such as the binding constructor, creates
         * a Loader.
         */
        Loader(ProgressBar progressView) {
            this.progressView = progressView;
        }
    }

    /**
     * Every lookup searches the whole tree under root and takes the first match, so a duplicated
     * id binds whichever view comes first in the tree.
     */
    private ActivityOrderDetailsBinding(View root) {
        // Throws ClassCastException if the layout's top-level view is not a FrameLayout.
        rootView = (FrameLayout) root;
        // findViewById returns a generic result that is cast to each field's type on assignment,
        // so a view of a different class under one of these ids throws ClassCastException at that
        // line.
        btnBack = root.findViewById(R.id.btn_back);
        imgCourseCover = root.findViewById(R.id.img_course_cover);
        txtTitle = root.findViewById(R.id.txt_title);
        layoutContent = root.findViewById(R.id.layout_content);
        txtCourseTitle = root.findViewById(R.id.txt_course_title);
        layoutOrderSummary = root.findViewById(R.id.layout_order_summary);
        txtCoursePriceLabel = root.findViewById(R.id.txt_course_price_label);
        txtCoursePriceValue = root.findViewById(R.id.txt_course_price_value);
        layoutRecurringDetails = root.findViewById(R.id.layout_recurring_details);
        txtSubscriptionPrice = root.findViewById(R.id.txt_subscription_price);
        txtEachSubscriptionLabel = root.findViewById(R.id.txt_each_subscription_label);
        layoutTrial = root.findViewById(R.id.layout_trial);
        txtTrialDaysLabel = root.findViewById(R.id.txt_trial_days_label);
        txtTrialDays = root.findViewById(R.id.txt_trial_days);
        txtSetupFeeLabel = root.findViewById(R.id.txt_setup_fee_label);
        txtSetupFee = root.findViewById(R.id.txt_setup_fee);
        txtInstalments = root.findViewById(R.id.txt_instalments);
        layoutPartPayment = root.findViewById(R.id.layout_part_payment);
        layoutPromoCode = root.findViewById(R.id.layout_promo_code);
        txtApplyCode = root.findViewById(R.id.txt_apply_code);
        layoutAppliedPromo = root.findViewById(R.id.layout_applied_promo);
        txtAppliedPromoCode = root.findViewById(R.id.txt_applied_promo_code);
        layoutWallet = root.findViewById(R.id.layout_wallet);
        checkboxWallet = root.findViewById(R.id.checkbox_wallet);
        txtWalletLoginPrompt = root.findViewById(R.id.txt_wallet_login_prompt);
        txtPendingWallet = root.findViewById(R.id.txt_pending_wallet);
        layoutDiscounts = root.findViewById(R.id.layout_discounts);
        txtPromoCodeLabel = root.findViewById(R.id.txt_promo_code_label);
        txtPromoDiscount = root.findViewById(R.id.txt_promo_discount);
        txtWalletDiscount = root.findViewById(R.id.txt_wallet_discount);
        layoutPriceWithoutTax = root.findViewById(R.id.layout_price_without_tax);
        layoutTax = root.findViewById(R.id.layout_tax);
        txtTaxLabel = root.findViewById(R.id.txt_tax_label);
        txtTaxAmount = root.findViewById(R.id.txt_tax_amount);
        layoutHandlingFees = root.findViewById(R.id.layout_handling_fees);
        txtHandlingFeesLabel = root.findViewById(R.id.txt_handling_fees_label);
        txtHandlingFees = root.findViewById(R.id.txt_handling_fees);
        txtYouPayLabel = root.findViewById(R.id.txt_you_pay_label);
        txtYouPay = root.findViewById(R.id.txt_you_pay);
        layoutBillingDetails = root.findViewById(R.id.layout_billing_details);
        secondaryView = root.findViewById(R.id.secondary_view);
        txtBottomPrice = root.findViewById(R.id.txt_bottom_price);
        btnProceed = root.findViewById(R.id.btn_proceed);
        // progress_view is searched from the root, not from inside a particular include, so the
        // Loader gets the first progress bar with that id anywhere in the tree.
        layoutLoader = new Loader(root.findViewById(R.id.progress_view));
    }

    /**
     * Narrows the ViewBinding return type from View to FrameLayout, so callers need no cast.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityOrderDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes in the XML are not turned into layout
        // params. The caller supplies them when adding the view, as setContentView does.
        return new ActivityOrderDetailsBinding(inflater.inflate(R.layout.activity_order_details, null, false));
    }
}
