/*
 * Declares typed, final references to every view of an address form, grouped in one abstract
 * data-binding holder. A subclass finds the views, casts them and hands them to the protected
 * constructor, which stores each in a public field so callers reach views without lookups. The
 * form covers address, pin code and state inputs, cbGst and a group of gstin fields, a checkout
 * message, a next button and a progress overlay.
 */
package app.binding;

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
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;

public abstract class AddressFormBinding extends ViewDataBinding {
    /**
     * Every field is assigned exactly once in the constructor. Whether one can be null depends
     * only on what the subclass passes, since nothing here checks.
     */
    public final AppCompatAutoCompleteTextView actvStates;

    public final TextInputEditText address;

    public final MaterialButton nextButton;

    public final MaterialCardView cardCompanyAddress;

    public final MaterialCardView cardCompanyName;

    public final MaterialCardView cardGstNumber;

    public final MaterialCardView cardStates;

    public final AppCompatCheckBox cbGst;

    public final AppCompatTextView checkoutMessage;

    public final TextInputEditText gstinAddress;

    public final TextInputEditText gstinName;

    public final TextInputEditText gstinNumber;

    public final AppCompatImageButton ibBack;

    public final LinearLayout llAddress;

    public final LinearLayoutCompat llGstInner;

    public final LinearLayoutCompat llGstMain;

    public final LinearLayoutCompat llMain;

    public final TextInputEditText pinCode;

    public final ProgressBar progressBar;

    public final RelativeLayout rlProgress;

    public final ScrollView scrollView;

    public final AppCompatTextView txtErrorState;

    public final AppCompatTextView txtTitle;

    /**
     * Parameters arrive in a fixed positional order that differs from the field declaration order.
     * For example, the four cards come as company address, company name, gst number, then states.
     * A caller passing arguments out of order puts views in the wrong fields, or hits a
     * ClassCastException at its own cast, so this list and every caller must change together.
     */
    protected AddressFormBinding(Object obj, View view, int i10, AppCompatAutoCompleteTextView appCompatAutoCompleteTextView, TextInputEditText textInputEditText, MaterialButton materialButton, MaterialCardView materialCardView, MaterialCardView materialCardView2, MaterialCardView materialCardView3, MaterialCardView materialCardView4, AppCompatCheckBox appCompatCheckBox, AppCompatTextView appCompatTextView, TextInputEditText textInputEditText2, TextInputEditText textInputEditText3, TextInputEditText textInputEditText4, AppCompatImageButton appCompatImageButton, LinearLayout linearLayout, LinearLayoutCompat linearLayoutCompat, LinearLayoutCompat linearLayoutCompat2, LinearLayoutCompat linearLayoutCompat3, TextInputEditText textInputEditText5, ProgressBar progressBar, RelativeLayout relativeLayout, ScrollView scrollView, AppCompatTextView appCompatTextView2, AppCompatTextView appCompatTextView3) {
        // obj is the binding component, view is the layout root, and i10 is the number of
        // observable local fields the base class tracks; AddressFormImplBinding passes 0.
        super(obj, view, i10);
        this.actvStates = appCompatAutoCompleteTextView;
        this.address = textInputEditText;
        this.nextButton = materialButton;
        this.cardCompanyAddress = materialCardView;
        this.cardCompanyName = materialCardView2;
        this.cardGstNumber = materialCardView3;
        this.cardStates = materialCardView4;
        this.cbGst = appCompatCheckBox;
        this.checkoutMessage = appCompatTextView;
        this.gstinAddress = textInputEditText2;
        this.gstinName = textInputEditText3;
        this.gstinNumber = textInputEditText4;
        this.ibBack = appCompatImageButton;
        this.llAddress = linearLayout;
        this.llGstInner = linearLayoutCompat;
        this.llGstMain = linearLayoutCompat2;
        this.llMain = linearLayoutCompat3;
        this.pinCode = textInputEditText5;
        this.progressBar = progressBar;
        this.rlProgress = relativeLayout;
        this.scrollView = scrollView;
        this.txtErrorState = appCompatTextView2;
        this.txtTitle = appCompatTextView3;
    }
}
