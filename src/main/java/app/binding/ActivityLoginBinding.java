/*
 * Wraps the views of the activity_login layout in one object of typed, final references. inflate
 * inflates R.layout.activity_login without attaching it, adds the root to the parent only on
 * request, and hands the root to bind. bind resolves each required descendant by id, wraps the
 * rl_progress child in a ProgressLayoutBinding, and passes everything to the private constructor.
 * The first id not found ends bind with a NullPointerException naming that id. The layout root
 * must be a RelativeLayout, because bind casts it to one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.compose.ui.platform.ComposeView;

import com.google.android.material.button.MaterialButton;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;
import com.targetbatch.courses.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Holds the same object that was passed to bind, cast to RelativeLayout. It is exposed only
   * through getRoot, which ViewBinding requires.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton emailBigButton;

  @NonNull
  public final MaterialButton emailSmallButton;

  @NonNull
  public final MaterialButton facebookBigButton;

  @NonNull
  public final MaterialButton facebookSmallButton;

  @NonNull
  public final MaterialButton googleBigButton;

  @NonNull
  public final MaterialButton googleSmallButton;

  @NonNull
  public final MaterialButton kakaoBigButton;

  @NonNull
  public final MaterialButton phoneNumberButton;

  @NonNull
  public final MaterialButton phoneNumberNextButton;

  @NonNull
  public final MaterialButton suggestionButton;

  @NonNull
  public final CountryCodePicker countryCodePicker;

  @NonNull
  public final ComposeView signUpButtonsView;

  @NonNull
  public final LinearLayoutCompat divider;

  @NonNull
  public final EditText phoneEditText;

  /**
   * Declared as plain View because bind does not cast the iv_post_payment lookup, so whatever view
   * class the layout uses there is accepted.
   */
  @NonNull
  public final View postPaymentView;

  @NonNull
  public final LinearLayoutCompat bottomLayout;

  @NonNull
  public final LinearLayoutCompat oldBottomLayout;

  @NonNull
  public final LinearLayoutCompat emailNotVerifiedLayout;

  @NonNull
  public final LinearLayoutCompat loginSignupLabelLayout;

  @NonNull
  public final LinearLayoutCompat mobileLoginLayout;

  @NonNull
  public final LinearLayoutCompat orContinueWithLayout;

  @NonNull
  public final LinearLayoutCompat signUpOrSkipLayout;

  @NonNull
  public final LinearLayoutCompat signUpOrSkipMobileLoginLayout;

  @NonNull
  public final LinearLayoutCompat suggestLoginLayout;

  @NonNull
  public final LinearLayoutCompat topLayout;

  @NonNull
  public final LinearLayoutCompat mobileLoginDivider;

  @NonNull
  public final LinearLayout phoneNumberContainer;

  /**
   * Nested binding built from the rl_progress child. Its own getRoot returns that child, and its
   * progressBar was already resolved when this binding was made.
   */
  @NonNull
  public final ProgressLayoutBinding progressBinding;

  @NonNull
  public final TextView mobileLoginTitle;

  @NonNull
  public final TextView mobileLoginTitleError;

  @NonNull
  public final AppCompatTextView continueWithText;

  @NonNull
  public final AppCompatTextView emailVerifyDescText;

  @NonNull
  public final AppCompatTextView loginSignupText;

  @NonNull
  public final AppCompatTextView loginSignupLabelText;

  @NonNull
  public final AppCompatTextView suggestionMessageText;

  @NonNull
  public final AppCompatTextView signUpText;

  @NonNull
  public final AppCompatTextView signUpMobileLoginText;

  @NonNull
  public final AppCompatTextView skipLoginText;

  @NonNull
  public final AppCompatTextView skipLoginMobileLoginText;

  @NonNull
  public final AppCompatTextView termsAndPrivacyText;

  @NonNull
  public final AppCompatTextView termsAndPrivacyMobileLoginText;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView emailVerifyTitleText;

  /**
   * Private, so bind is the only way to get an instance, and every field is therefore non-null.
   * There are twelve LinearLayoutCompat, thirteen AppCompatTextView and ten MaterialButton
   * parameters. Swapping two arguments of the same type in bind's call still compiles but binds
   * the wrong view, so the order in that call must match this list.
   */
  private ActivityLoginBinding(@NonNull RelativeLayout rootView, @NonNull MaterialButton emailBigButton,
      @NonNull MaterialButton emailSmallButton, @NonNull MaterialButton facebookBigButton,
      @NonNull MaterialButton facebookSmallButton, @NonNull MaterialButton googleBigButton,
      @NonNull MaterialButton googleSmallButton, @NonNull MaterialButton kakaoBigButton,
      @NonNull MaterialButton phoneNumberButton, @NonNull MaterialButton phoneNumberNextButton,
      @NonNull MaterialButton suggestionButton, @NonNull CountryCodePicker countryCodePicker,
      @NonNull ComposeView signUpButtonsView, @NonNull LinearLayoutCompat divider,
      @NonNull EditText phoneEditText, @NonNull View postPaymentView,
      @NonNull LinearLayoutCompat bottomLayout, @NonNull LinearLayoutCompat oldBottomLayout,
      @NonNull LinearLayoutCompat emailNotVerifiedLayout,
      @NonNull LinearLayoutCompat loginSignupLabelLayout,
      @NonNull LinearLayoutCompat mobileLoginLayout,
      @NonNull LinearLayoutCompat orContinueWithLayout,
      @NonNull LinearLayoutCompat signUpOrSkipLayout,
      @NonNull LinearLayoutCompat signUpOrSkipMobileLoginLayout,
      @NonNull LinearLayoutCompat suggestLoginLayout, @NonNull LinearLayoutCompat topLayout,
      @NonNull LinearLayoutCompat mobileLoginDivider, @NonNull LinearLayout phoneNumberContainer,
      @NonNull ProgressLayoutBinding progressBinding, @NonNull TextView mobileLoginTitle,
      @NonNull TextView mobileLoginTitleError, @NonNull AppCompatTextView continueWithText,
      @NonNull AppCompatTextView emailVerifyDescText, @NonNull AppCompatTextView loginSignupText,
      @NonNull AppCompatTextView loginSignupLabelText,
      @NonNull AppCompatTextView suggestionMessageText, @NonNull AppCompatTextView signUpText,
      @NonNull AppCompatTextView signUpMobileLoginText, @NonNull AppCompatTextView skipLoginText,
      @NonNull AppCompatTextView skipLoginMobileLoginText,
      @NonNull AppCompatTextView termsAndPrivacyText,
      @NonNull AppCompatTextView termsAndPrivacyMobileLoginText,
      @NonNull AppCompatTextView titleText, @NonNull AppCompatTextView emailVerifyTitleText) {
    // Each reference is stored as given; no view is copied or moved in the hierarchy here.
    this.rootView = rootView;
    this.emailBigButton = emailBigButton;
    this.emailSmallButton = emailSmallButton;
    this.facebookBigButton = facebookBigButton;
    this.facebookSmallButton = facebookSmallButton;
    this.googleBigButton = googleBigButton;
    this.googleSmallButton = googleSmallButton;
    this.kakaoBigButton = kakaoBigButton;
    this.phoneNumberButton = phoneNumberButton;
    this.phoneNumberNextButton = phoneNumberNextButton;
    this.suggestionButton = suggestionButton;
    this.countryCodePicker = countryCodePicker;
    this.signUpButtonsView = signUpButtonsView;
    this.divider = divider;
    this.phoneEditText = phoneEditText;
    this.postPaymentView = postPaymentView;
    this.bottomLayout = bottomLayout;
    this.oldBottomLayout = oldBottomLayout;
    this.emailNotVerifiedLayout = emailNotVerifiedLayout;
    this.loginSignupLabelLayout = loginSignupLabelLayout;
    this.mobileLoginLayout = mobileLoginLayout;
    this.orContinueWithLayout = orContinueWithLayout;
    this.signUpOrSkipLayout = signUpOrSkipLayout;
    this.signUpOrSkipMobileLoginLayout = signUpOrSkipMobileLoginLayout;
    this.suggestLoginLayout = suggestLoginLayout;
    this.topLayout = topLayout;
    this.mobileLoginDivider = mobileLoginDivider;
    this.phoneNumberContainer = phoneNumberContainer;
    this.progressBinding = progressBinding;
    this.mobileLoginTitle = mobileLoginTitle;
    this.mobileLoginTitleError = mobileLoginTitleError;
    this.continueWithText = continueWithText;
    this.emailVerifyDescText = emailVerifyDescText;
    this.loginSignupText = loginSignupText;
    this.loginSignupLabelText = loginSignupLabelText;
    this.suggestionMessageText = suggestionMessageText;
    this.signUpText = signUpText;
    this.signUpMobileLoginText = signUpMobileLoginText;
    this.skipLoginText = skipLoginText;
    this.skipLoginMobileLoginText = skipLoginMobileLoginText;
    this.termsAndPrivacyText = termsAndPrivacyText;
    this.termsAndPrivacyMobileLoginText = termsAndPrivacyMobileLoginText;
    this.titleText = titleText;
    this.emailVerifyTitleText = emailVerifyTitleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the layout's own root, not the parent given to inflate, even when the root was
    // attached to that parent.
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and false, so the attach branch is never reached and the caller must place
    // the returned root in a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the return value the inflated root; with attachToRoot true,
    // LayoutInflater would return the parent instead. A non-null parent still supplies layout
    // params for the root.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so a missing view throws with the root already added to the
    // parent.
    return bind(root);
  }

  /**
   * Accepts a root inflated elsewhere, as long as it holds every id below. No view is created or
   * changed here.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Every failed lookup breaks out of this labeled block. That skips the constructor call and
    // reaches the throw with id still holding the id that failed.
    missingId: {
      // Lookups run in alphabetical order of the id names, from btn_login_email_big to
      // txt_title_email_verify. When several views are missing, the alphabetically first is
      // reported; for example, if ll_top and txt_title are both absent, the message names ll_top.
      id = R.id.btn_login_email_big;
      // findChildViewById searches the root's descendants. If a view with this id exists but is of
      // another class, the cast throws ClassCastException instead of the missing-id error.
      MaterialButton emailBigButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (emailBigButton == null) {
        break missingId;
      }

      id = R.id.btn_login_email_small;
      MaterialButton emailSmallButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (emailSmallButton == null) {
        break missingId;
      }

      id = R.id.btn_login_facebook_big;
      MaterialButton facebookBigButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (facebookBigButton == null) {
        break missingId;
      }

      id = R.id.btn_login_facebook_small;
      MaterialButton facebookSmallButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (facebookSmallButton == null) {
        break missingId;
      }

      id = R.id.btn_login_google_big;
      MaterialButton googleBigButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (googleBigButton == null) {
        break missingId;
      }

      id = R.id.btn_login_google_small;
      MaterialButton googleSmallButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (googleSmallButton == null) {
        break missingId;
      }

      id = R.id.btn_login_kakao_big;
      MaterialButton kakaoBigButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (kakaoBigButton == null) {
        break missingId;
      }

      id = R.id.btn_login_phone_number;
      MaterialButton phoneNumberButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberButton == null) {
        break missingId;
      }

      id = R.id.btn_login_phone_number_next;
      MaterialButton phoneNumberNextButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberNextButton == null) {
        break missingId;
      }

      id = R.id.btn_login_suggestion;
      MaterialButton suggestionButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (suggestionButton == null) {
        break missingId;
      }

      id = R.id.ccp;
      // CountryCodePicker comes from the imported library, so the layout must declare that class
      // or a subclass at ccp for this cast to pass.
      CountryCodePicker countryCodePicker = (CountryCodePicker) ViewBindings.findChildViewById(rootView, id);
      if (countryCodePicker == null) {
        break missingId;
      }

      id = R.id.cv_sign_up_buttons;
      // Only the reference to this Compose host is kept; bind sets no content on it.
      ComposeView signUpButtonsView = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (signUpButtonsView == null) {
        break missingId;
      }

      id = R.id.divider;
      LinearLayoutCompat divider = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.edit_profile_phone;
      // Field names do not follow the id names here: edit_profile_phone binds to phoneEditText and
      // iv_post_payment to postPaymentView. Trace views by the id on each lookup.
      EditText phoneEditText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (phoneEditText == null) {
        break missingId;
      }

      id = R.id.iv_post_payment;
      View postPaymentView = ViewBindings.findChildViewById(rootView, id);
      if (postPaymentView == null) {
        break missingId;
      }

      id = R.id.ll_bottom;
      LinearLayoutCompat bottomLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.ll_bottom_old_view;
      LinearLayoutCompat oldBottomLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (oldBottomLayout == null) {
        break missingId;
      }

      id = R.id.ll_email_not_verified;
      LinearLayoutCompat emailNotVerifiedLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (emailNotVerifiedLayout == null) {
        break missingId;
      }

      id = R.id.ll_login_signup_label;
      LinearLayoutCompat loginSignupLabelLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (loginSignupLabelLayout == null) {
        break missingId;
      }

      id = R.id.ll_mobile_login;
      LinearLayoutCompat mobileLoginLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (mobileLoginLayout == null) {
        break missingId;
      }

      id = R.id.ll_or_continue_with;
      LinearLayoutCompat orContinueWithLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (orContinueWithLayout == null) {
        break missingId;
      }

      id = R.id.ll_sign_up_or_skip;
      LinearLayoutCompat signUpOrSkipLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (signUpOrSkipLayout == null) {
        break missingId;
      }

      id = R.id.ll_sign_up_or_skip_mobile_login;
      LinearLayoutCompat signUpOrSkipMobileLoginLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (signUpOrSkipMobileLoginLayout == null) {
        break missingId;
      }

      id = R.id.ll_suggest_login;
      LinearLayoutCompat suggestLoginLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (suggestLoginLayout == null) {
        break missingId;
      }

      id = R.id.ll_top;
      LinearLayoutCompat topLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.mobile_login_divider;
      LinearLayoutCompat mobileLoginDivider = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (mobileLoginDivider == null) {
        break missingId;
      }

      id = R.id.phone_number_container;
      // Cast to LinearLayout, unlike the LinearLayoutCompat containers, so the layout must use a
      // LinearLayout or subclass at phone_number_container.
      LinearLayout phoneNumberContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberContainer == null) {
        break missingId;
      }

      id = R.id.rl_progress;
      // Kept as a plain View because ProgressLayoutBinding.bind does its own casting.
      View rlProgress = ViewBindings.findChildViewById(rootView, id);
      if (rlProgress == null) {
        break missingId;
      }
      // ProgressLayoutBinding.bind throws on its own if rl_progress is not a RelativeLayout or
      // lacks a progress_bar child. That exception leaves this method directly, and its message
      // names progress_bar, not rl_progress.
      ProgressLayoutBinding progressBinding = ProgressLayoutBinding.bind(rlProgress);

      id = R.id.tv_mobile_login_title;
      // These two title views are cast only to TextView, while the other text views need
      // AppCompatTextView, so any TextView subclass passes at tv_mobile_login_title and
      // tv_mobile_login_title_error.
      TextView mobileLoginTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (mobileLoginTitle == null) {
        break missingId;
      }

      id = R.id.tv_mobile_login_title_error;
      TextView mobileLoginTitleError = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (mobileLoginTitleError == null) {
        break missingId;
      }

      id = R.id.txt_continue_with;
      AppCompatTextView continueWithText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (continueWithText == null) {
        break missingId;
      }

      id = R.id.txt_desc_email_verify;
      AppCompatTextView emailVerifyDescText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (emailVerifyDescText == null) {
        break missingId;
      }

      id = R.id.txt_login_signup;
      AppCompatTextView loginSignupText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (loginSignupText == null) {
        break missingId;
      }

      id = R.id.txt_login_signup_label;
      AppCompatTextView loginSignupLabelText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (loginSignupLabelText == null) {
        break missingId;
      }

      id = R.id.txt_message_suggestion;
      AppCompatTextView suggestionMessageText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (suggestionMessageText == null) {
        break missingId;
      }

      id = R.id.txt_sign_up;
      AppCompatTextView signUpText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (signUpText == null) {
        break missingId;
      }

      id = R.id.txt_sign_up_mobile_login;
      AppCompatTextView signUpMobileLoginText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (signUpMobileLoginText == null) {
        break missingId;
      }

      id = R.id.txt_skip_login;
      AppCompatTextView skipLoginText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (skipLoginText == null) {
        break missingId;
      }

      id = R.id.txt_skip_login_mobile_login;
      AppCompatTextView skipLoginMobileLoginText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (skipLoginMobileLoginText == null) {
        break missingId;
      }

      id = R.id.txt_terms_and_privacy;
      AppCompatTextView termsAndPrivacyText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (termsAndPrivacyText == null) {
        break missingId;
      }

      id = R.id.txt_terms_and_privacy_mobile_login;
      AppCompatTextView termsAndPrivacyMobileLoginText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (termsAndPrivacyMobileLoginText == null) {
        break missingId;
      }

      id = R.id.txt_title;
      AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.txt_title_email_verify;
      AppCompatTextView emailVerifyTitleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (emailVerifyTitleText == null) {
        break missingId;
      }

      // Runs only after every lookup succeeded. The RelativeLayout cast of the root is the last
      // check, so a root of another class fails here with ClassCastException rather than the
      // missing-id message.
      return new ActivityLoginBinding((RelativeLayout) rootView, emailBigButton, emailSmallButton,
          facebookBigButton, facebookSmallButton, googleBigButton, googleSmallButton, kakaoBigButton,
          phoneNumberButton, phoneNumberNextButton, suggestionButton, countryCodePicker,
          signUpButtonsView, divider, phoneEditText, postPaymentView, bottomLayout, oldBottomLayout,
          emailNotVerifiedLayout, loginSignupLabelLayout, mobileLoginLayout, orContinueWithLayout,
          signUpOrSkipLayout, signUpOrSkipMobileLoginLayout, suggestLoginLayout, topLayout,
          mobileLoginDivider, phoneNumberContainer, progressBinding, mobileLoginTitle,
          mobileLoginTitleError, continueWithText, emailVerifyDescText, loginSignupText,
          loginSignupLabelText, suggestionMessageText, signUpText, signUpMobileLoginText,
          skipLoginText, skipLoginMobileLoginText, termsAndPrivacyText,
          termsAndPrivacyMobileLoginText, titleText, emailVerifyTitleText);
    }
    // getResourceName gives the package:type/entry form, so a missing ll_top reads as "Missing
    // required view with ID: <package>:id/ll_top".
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so a caller that wants to handle a missing view must catch
    // that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
