/*
 * Exposes the views of the email/phone login layout. These are the submit and clear buttons,
 * email, password, phone and code inputs with three TextInputLayout wrappers, a country code
 * picker, an OtpView, a ComposeView host, title, subtitle and error texts, the form layout, card
 * and scroll container, and a nested ProgressLayoutBinding for the header. A concrete subclass
 * supplies all nineteen references once through the protected constructor. The static inflate
 * methods build an instance from the login activity layout without a parent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mukesh.OtpView;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;
import com.targetbatch.courses.R;

public abstract class EmailPhoneLoginBinding extends ViewDataBinding {
  public final MaterialButton submitButton;

  public final CountryCodePicker countryCodePicker;

  public final ComposeView composeView;

  public final TextInputEditText emailEditText;

  public final TextInputEditText passwordEditText;

  public final TextInputEditText phoneEditText;

  public final AppCompatEditText codeEditText;

  public final AppCompatImageButton clearButton;

  /**
   * The three wrappers are named by position only; which input each one holds is decided by the
   * layout, not by this class.
   */
  public final TextInputLayout firstInputLayout;

  public final TextInputLayout secondInputLayout;

  public final TextInputLayout thirdInputLayout;

  public final LinearLayoutCompat formLayout;

  public final MaterialCardView cardView;

  public final OtpView otpView;

  /**
   * This is a binding for an included layout rather than a view; its own fields reach the views
   * inside that included header.
   */
  public final ProgressLayoutBinding headerBinding;

  public final ScrollView scrollView;

  public final AppCompatTextView titleText;

  public final AppCompatTextView subtitleText;

  public final AppCompatTextView errorText;

  /**
   * Parameters arrive in the same order as the fields are declared, so a subclass must keep that
   * exact sequence when passing its mapped views.
   */
  protected EmailPhoneLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton submitButton, CountryCodePicker countryCodePicker, ComposeView composeView,
      TextInputEditText emailEditText, TextInputEditText passwordEditText,
      TextInputEditText phoneEditText, AppCompatEditText codeEditText,
      AppCompatImageButton clearButton, TextInputLayout firstInputLayout,
      TextInputLayout secondInputLayout, TextInputLayout thirdInputLayout,
      LinearLayoutCompat formLayout, MaterialCardView cardView, OtpView otpView,
      ProgressLayoutBinding headerBinding, ScrollView scrollView, AppCompatTextView titleText,
      AppCompatTextView subtitleText, AppCompatTextView errorText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.submitButton = submitButton;
    this.countryCodePicker = countryCodePicker;
    this.composeView = composeView;
    this.emailEditText = emailEditText;
    this.passwordEditText = passwordEditText;
    this.phoneEditText = phoneEditText;
    this.codeEditText = codeEditText;
    this.clearButton = clearButton;
    this.firstInputLayout = firstInputLayout;
    this.secondInputLayout = secondInputLayout;
    this.thirdInputLayout = thirdInputLayout;
    this.formLayout = formLayout;
    this.cardView = cardView;
    this.otpView = otpView;
    this.headerBinding = headerBinding;
    this.scrollView = scrollView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.errorText = errorText;
  }

  /**
   * Relies on DataBindingUtil's current default component, so any component set there before
   * inflation is passed along to the two-argument overload.
   */
  public static EmailPhoneLoginBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EmailPhoneLoginBinding inflate(LayoutInflater inflater,
      Object component) {
    // Inflates with a null parent and without attaching, so the caller is responsible for placing
    // the returned binding's root in a window or container.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_email_phone_login, null, false, component);
  }
}
