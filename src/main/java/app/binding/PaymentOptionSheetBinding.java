/*
 * Declares typed view references and a FlagViewModel slot for a payment-option bottom sheet, plus
 * static inflate helpers. inflate hands layout bottomsheet_payment_option to
 * ViewDataBinding.inflateInternal, which builds the concrete subclass for that layout. That
 * subclass passes the views to the protected constructor and implements setPaymentOption.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.download.state.FlagViewModel;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.targetbatch.courses.R;

public abstract class PaymentOptionSheetBinding extends ViewDataBinding {
    public final View divider;

    public final MaterialButton firstBtn;

    public final ConstraintLayout firstLayout;

    public final MaterialCardView firstLayout1;

    public final AppCompatRadioButton firstRb;

    public final ImageView imageView;

    protected FlagViewModel mPaymentOption;

    public final ConstraintLayout secondLayout;

    public final MaterialCardView secondLayout1;

    public final AppCompatRadioButton secondRb;

    public final ConstraintLayout thirdLayout;

    public final TextView txtAmount;

    public final TextView txtAmount1;

    public final TextView txtDiscount;

    public final TextView txtHint;

    public final TextView txtLabel;

    public final TextView txtLabel1;

    public final TextView txtLabel2;

    public final TextView txtLabel3;

    public final TextView txtLabel4;

    public final TextView txtNote;

    public final View view;

    public final View view1;

    /**
     * Argument order differs from field order. The three ConstraintLayouts come before the two
     * cards, then imageView and the two radio buttons. Next come ten TextViews in field order from
     * txtAmount to txtNote, then two plain Views for view and view1. view2 is divider, not the
     * root. Every caller must keep this exact sequence.
     */
    protected PaymentOptionSheetBinding(Object obj, View view, int i10, View view2, MaterialButton materialButton, ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2, ConstraintLayout constraintLayout3, MaterialCardView materialCardView, MaterialCardView materialCardView2, ImageView imageView, AppCompatRadioButton appCompatRadioButton, AppCompatRadioButton appCompatRadioButton2, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6, TextView textView7, TextView textView8, TextView textView9, TextView textView10, View view3, View view4) {
        // i10 is the number of observable local fields the base class tracks.
        super(obj, view, i10);
        this.divider = view2;
        this.firstBtn = materialButton;
        this.firstLayout = constraintLayout;
        this.secondLayout = constraintLayout2;
        this.thirdLayout = constraintLayout3;
        this.firstLayout1 = materialCardView;
        this.secondLayout1 = materialCardView2;
        this.imageView = imageView;
        this.firstRb = appCompatRadioButton;
        this.secondRb = appCompatRadioButton2;
        this.txtAmount = textView;
        this.txtAmount1 = textView2;
        this.txtDiscount = textView3;
        this.txtHint = textView4;
        this.txtLabel = textView5;
        this.txtLabel1 = textView6;
        this.txtLabel2 = textView7;
        this.txtLabel3 = textView8;
        this.txtLabel4 = textView9;
        this.txtNote = textView10;
        this.view = view3;
        this.view1 = view4;
    }

    /**
     * Uses the process-wide default DataBindingComponent. With attachToRoot false, root only
     * supplies layout parameters and the sheet is returned unattached.
     */
    public static PaymentOptionSheetBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PaymentOptionSheetBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return (PaymentOptionSheetBinding) ViewDataBinding.inflateInternal(inflater, R.layout.bottomsheet_payment_option, root, attachToRoot, component);
    }

    /** The view model that setPaymentOption stores and the bindings read. */
    protected FlagViewModel paymentOption;

    /**
     * Implemented by the concrete subclass, which decides how the value is stored and when
     * bindings rerun.
     */
    public abstract void setPaymentOption(FlagViewModel paymentOption);
}
