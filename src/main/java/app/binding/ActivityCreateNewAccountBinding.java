/*
 * Holds one public final reference per view of the activity_create_new_account layout: inputs with
 * their wrapping layouts, a phone-number card with a country picker, a consent checkbox, a back
 * button, a header, and a nested binding for a progress overlay. A concrete subclass finds the
 * views and passes them to the protected constructor. That constructor gives the root and local
 * field count to ViewDataBinding before it stores each reference. The static inflate methods build
 * the layout without a parent and return the binding made for it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;
import com.targetbatch.courses.R;

/**
 * Callers use the fields directly, so every view reference is fixed for the life of the binding.
 */
public abstract class ActivityCreateNewAccountBinding extends ViewDataBinding {
  public final MaterialButton btnGetStarted;

  public final AppCompatCheckBox cbMarketingConsent;

  public final CountryCodePicker ccp;

  public final TextInputEditText edtEmail;

  public final TextInputEditText edtName;

  public final TextInputEditText edtPassword;

  public final AppCompatEditText edtPhoneNumber;

  public final TextInputEditText edtReferralCode;

  public final AppCompatImageButton ibBack;

  public final TextInputLayout inputLayoutEmail;

  public final TextInputLayout inputLayoutName;

  public final TextInputLayout inputLayoutPassword;

  public final TextInputLayout inputLayoutReferral;

  public final MaterialCardView llPhoneNumber;

  /**
   * Holds a binding for an included layout rather than a plain view.
   */
  public final ProgressLayoutBinding rlProgress;

  public final AppCompatTextView tvHeader;

  protected ActivityCreateNewAccountBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton btnGetStarted, AppCompatCheckBox cbMarketingConsent,
      CountryCodePicker ccp, TextInputEditText edtEmail, TextInputEditText edtName,
      TextInputEditText edtPassword, AppCompatEditText edtPhoneNumber,
      TextInputEditText edtReferralCode, AppCompatImageButton ibBack,
      TextInputLayout inputLayoutEmail, TextInputLayout inputLayoutName,
      TextInputLayout inputLayoutPassword, TextInputLayout inputLayoutReferral,
      MaterialCardView llPhoneNumber, ProgressLayoutBinding rlProgress,
      AppCompatTextView tvHeader) {
    // The superclass receives the binding component, the root and the number of observed local
    // fields; the view references are stored only after it is set up.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnGetStarted = btnGetStarted;
    this.cbMarketingConsent = cbMarketingConsent;
    this.ccp = ccp;
    this.edtEmail = edtEmail;
    this.edtName = edtName;
    this.edtPassword = edtPassword;
    this.edtPhoneNumber = edtPhoneNumber;
    this.edtReferralCode = edtReferralCode;
    this.ibBack = ibBack;
    this.inputLayoutEmail = inputLayoutEmail;
    this.inputLayoutName = inputLayoutName;
    this.inputLayoutPassword = inputLayoutPassword;
    this.inputLayoutReferral = inputLayoutReferral;
    this.llPhoneNumber = llPhoneNumber;
    this.rlProgress = rlProgress;
    this.tvHeader = tvHeader;
  }

  /**
   * Delegates with whatever default binding component DataBindingUtil currently holds.
   */
  public static ActivityCreateNewAccountBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCreateNewAccountBinding inflate(LayoutInflater inflater,
      Object component) {
    // The parent is null and attachToParent is false, so the returned root is detached and the
    // caller must place it, for example as activity content.
    return (ActivityCreateNewAccountBinding) inflateInternal(inflater,
        R.layout.activity_create_new_account, null, false, component);
  }
}
