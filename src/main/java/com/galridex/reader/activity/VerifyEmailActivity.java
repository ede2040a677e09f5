/*
 * Runs a two-step verification screen for either an email address or, when the launching intent
 * carries an "IS_MOBILE" extra, a phone number. onCreate picks the mode and fills the first page
 * of a ViewFlipper. sendCode starts SendEmailTask or SendOtpTask, and on success that task
 * advances the flipper to the code-entry page. submitVerificationCode then starts VerifyEmailTask
 * or VerifyPhoneTask, which store the verified value in preferences and close the activity. All
 * four tasks share the progressDialog field: each creates it lazily in onPreExecute, dismisses and
 * nulls it in onPostExecute, and reports its outcome to the UI thread as one of a few fixed result
 * strings. emailOrPhone is written by sendCode and read by the later tasks, so a send has to come
 * before a submit.
 */
package com.galridex.reader.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;
import com.galridex.applicationlevel.ApplicationLevel;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppPreferences;
import app.util.AppUtils;
import network.ApiClient;
import network.ApiResponse;

/**
 * Holds the mode flags and the shared view, dialog and target-value fields that the inner
 * AsyncTask classes read and write through the outer instance.
 */
public class VerifyEmailActivity extends AppCompatActivity {

    private AppPreferences userPrefs;
    private ApplicationLevel appLevel;
    private ProgressDialog progressDialog;
    private EditText emailEdit;
    private EditText verifyCode;
    /**
     * Its first page takes the email or phone and the second takes the code; the only call that
     * moves it is showNext, made by a successful send task.
     */
    private ViewFlipper vf;
    /**
     * When true, onBackPressed ignores back and onCreate hides both skip buttons; it is always
     * true in phone mode and follows an org flag in email mode.
     */
    private boolean backBlock = false;
    private TextInputLayout inputLayoutEmail, inputLayoutVerifyCode;
    private TextView tv_message;
    /**
     * Target of the last send; in phone mode it is the country code plus the typed number with
     * spaces removed, e.g. "+91" and "98765 43210" give "+919876543210".
     */
    private String emailOrPhone;

    private EditText phoneEdit;
    private CountryCodePicker ccp;

    /**
     * Set once in onCreate and then used by every method that branches between the email and phone
     * paths.
     */
    private boolean isMobileVerify = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appLevel = ApplicationLevel.getInstance();
        // FLAG_SECURE is set before the layout is inflated; it keeps the window out of screenshots
        // and shows it blank in the recent-apps list.
        if (appLevel.isSecureMode())
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_verify_email);
        vf = (ViewFlipper) findViewById(R.id.verify_email_view_flipper);
        Button skipButton = (Button) findViewById(R.id.skip_button);
        Button skipButton2 = (Button) findViewById(R.id.skip_button2);
        Button sendCodeButton = (Button) findViewById(R.id.send_code_button);
        Button verifyCodeButton = (Button) findViewById(R.id.verify_code_button);
        tv_message = (TextView) findViewById(R.id.text_label);
        TextView label = (TextView) findViewById(R.id.label);
        TextView remark = (TextView) findViewById(R.id.remark);

        verifyCode = (EditText) findViewById(R.id.verification_code);
        emailEdit = (EditText) findViewById(R.id.email_id);
        phoneEdit = (EditText) findViewById(R.id.phone_number_edit);
        ccp = (CountryCodePicker) findViewById(R.id.ccp);

        inputLayoutEmail = (TextInputLayout) findViewById(R.id.input_layout_email);
        LinearLayout phoneLayout = (LinearLayout) findViewById(R.id.phone_number_container);
        inputLayoutVerifyCode = (TextInputLayout) findViewById(R.id.input_layout_verify_code);

        emailEdit.setHint(appLevel.getLocalizedString(R.string.enter_email_id, "enter_email_id"));
        phoneEdit.setHint(appLevel.getLocalizedString(R.string.enter_phone_number, "enter_phone_number"));

        skipButton.setText(appLevel.getLocalizedString(R.string.skip, "skip"));
        skipButton2.setText(appLevel.getLocalizedString(R.string.skip, "skip"));
        sendCodeButton.setText(appLevel.getLocalizedString(R.string.send_code, "send_code"));
        // The submit label comes from a string resource declared in another package's R class,
        // with "submit" as the fallback key.
        verifyCodeButton.setText(appLevel.getLocalizedString(com.paytm.pgsdk.R.string.submit, "submit"));

        // Only the email and code fields get watchers, so they re-validate on every edit; the
        // phone field has none.
        emailEdit.addTextChangedListener(new MyTextWatcher(emailEdit));
        verifyCode.addTextChangedListener(new MyTextWatcher(verifyCode));
        userPrefs = AppPreferences.getInstance(this);

        // Only the presence of the extra matters; its value is never read.
        if (getIntent().hasExtra("IS_MOBILE")) {
            isMobileVerify = true;
        }

        if (isMobileVerify) {
            backBlock = true;
            label.setText(appLevel.getLocalizedString(R.string.verify_phone_label, "verify_phone_label"));
            remark.setText(appLevel.getLocalizedString(R.string.verify_phone_remark, "verify_phone_remark"));

            ccp.registerCarrierNumberEditText(phoneEdit);
            // The default country has to be applied before getSelectedCountryCodeWithPlus is read
            // below; otherwise the stored number would be compared against a different code.
            ccp.setDefaultCountryUsingNameCodeAndApply(AppUtils.getPhoneCountryCode(this, null));

            String userPhone = userPrefs.getUserField("phone");
            if (!userPhone.isEmpty()) {
                // Show only the national part when the stored number carries the selected country code
                String countryCode = ccp.getSelectedCountryCodeWithPlus();
                // For example, a stored "+919876543210" with "+91" selected is shown as
                // "9876543210".
                if (userPhone.startsWith(countryCode)) userPhone = userPhone.replace(countryCode, "");
                phoneEdit.setText(userPhone);
            }

            verifyCode.setHint(appLevel.getLocalizedString(R.string.enter_otp_alert, "enter_otp_alert"));
            // Switches the code field to a numeric keypad for the OTP, while email mode below
            // keeps free text.
            verifyCode.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            emailEdit.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.VISIBLE);
        } else {
            label.setText(appLevel.getLocalizedString(R.string.verify_email_label, "verify_email_label"));
            remark.setText(appLevel.getLocalizedString(R.string.verify_email_remark, "verify_email_remark"));
            emailEdit.setText(userPrefs.getPlainEmail());
            verifyCode.setHint(appLevel.getLocalizedString(R.string.enter_verification_code, "enter_verification_code"));
            verifyCode.setInputType(InputType.TYPE_CLASS_TEXT);
            emailEdit.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.GONE);
            // In email mode the back key and skip buttons are blocked only when the organisation
            // marks email verification as compulsory.
            backBlock = userPrefs.getOrgFlag("userEmailVerifyCompulsory");
        }

        // Hiding both skip buttons together with the back block means the user cannot leave this
        // screen through the UI while verification is required.
        if (backBlock) {
            skipButton.setVisibility(View.GONE);
            skipButton2.setVisibility(View.GONE);
        }

        skipButton.setOnClickListener(v -> onSkipButtonClicked(v));
        skipButton2.setOnClickListener(v -> onSkipButton2Clicked(v));
        sendCodeButton.setOnClickListener(v -> onSendCodeClicked(v));
        verifyCodeButton.setOnClickListener(v -> onVerifyClicked(v));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu stays empty.
        return true;
    }

    /*Back is ignored while verification is compulsory*/
    @Override
    public void onBackPressed() {
        // The keyboard is hidden even when the back press is then ignored.
        hideKeyboard();
        if (backBlock) return;
        super.onBackPressed();
    }

    /**
     * Asks the server to email a code to emailOrPhone and maps the outcome to "no_internet", "Auth
     * token do not match", "true", "409" or "false" for onPostExecute.
     */
    private class SendEmailTask extends AsyncTask<String, String, String> {
        protected String doInBackground(String... args) {
            String result = "";
            if (!AppUtils.isNetworkConnected(VerifyEmailActivity.this))
                result = "no_internet";
            else {
                // If the post throws, this placeholder response is inspected instead, and its
                // status code decides between "409" and "false".
                ApiResponse response = new ApiResponse("", AppUtils.retryCount);
                Map<String, String> postData = new HashMap<>();
                postData.put("email", emailOrPhone);
                // pubId is sent only when a non-empty institute id is stored.
                if (userPrefs.getInstitutePubId().length() > 0)
                    postData.put("pubId", userPrefs.getInstitutePubId());
                try {
                    response = ApiClient.post("/users/emailVerify/sendEmail", postData);
                } catch (
                        IllegalStateException | IOException e) {
                    e.printStackTrace();
                }
                if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                    result = response.getBody();
                    // A 200 response whose body is exactly this text signals a session conflict
                    // rather than a sent code.
                    if (result.trim().equals("Auth token do not match"))
                        return result.trim();
                    result = "true";
                } else if (response.getStatusCode() == HttpURLConnection.HTTP_CONFLICT)
                    result = "409";
                else
                    result = "false";
            }
            return result;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is nulled after dismissal so the next task's onPreExecute builds a fresh
            // one with its own message.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            switch (result) {
                case "Auth token do not match":
                    // On a session conflict the user gets the second-login message and the
                    // activity closes.
                    cancel(true);
                    AppUtils.showSecondLoginMessage(VerifyEmailActivity.this);
                    finish();
                    return;
                case "true":
                    Toast.makeText(VerifyEmailActivity.this, appLevel.getLocalizedString(R.string.code_sent, "code_sent"), Toast.LENGTH_SHORT).show();
                    String message;
                    if (isMobileVerify) {
                        message = appLevel.getFormattedLocalizedString(R.string.otp_sent_on, "otp_sent_on", emailOrPhone);
                    } else {
                        message = appLevel.getLocalizedString(R.string.code_sent_on_email_label, "code_sent_on_email_label");
                        // The label is wrapped last, so the result reads "<p>" + label +
                        // "<b>address</b>.</p><p><i>" + spam hint + "</i></p>" before
                        // Html.fromHtml renders it.
                        message += "<b>" + emailOrPhone + "</b>.</p>";
                        message += "<p><i>" + appLevel.getLocalizedString(R.string.check_spam_folder_label, "check_spam_folder_label") + "</i></p>";
                        message = "<p>" + message;
                    }
                    tv_message.setText(Html.fromHtml(message));
                    // Moves from the address page to the code-entry page; only a "true" result
                    // gets here.
                    vf.showNext();
                    break;
                case "409":
                    Toast.makeText(VerifyEmailActivity.this, appLevel.getLocalizedString(R.string.email_already_exists_alert, "email_already_exists_alert"), Toast.LENGTH_SHORT).show();
                    break;
                case "no_internet":
                    Toast.makeText(VerifyEmailActivity.this, appLevel.getLocalizedString(R.string.nointernet, "nointernet"), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(VerifyEmailActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(VerifyEmailActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(appLevel.getLocalizedString(R.string.sending_verification_code, "sending_verification_code"));
            }
            if (!progressDialog.isShowing())
                progressDialog.show();
        }
    }

    private class VerifyEmailTask extends AsyncTask<String, String, String> {
        /**
         * Written in doInBackground and read in onPostExecute to show the server's own message for
         * "ERROR" results.
         */
        String errorMsg = "";

        protected String doInBackground(String... args) {
            String result = "";
            if (!AppUtils.isNetworkConnected(VerifyEmailActivity.this))
                result = "no_internet";
            else {
                ApiResponse response = new ApiResponse("", AppUtils.retryCount);
                Map<String, String> postData = new HashMap<>();
                // args[0] is the raw text from the code field; no trimming or local check is
                // applied in email mode.
                postData.put("code", args[0]);
                postData.put("deviceId", AppUtils.getDeviceId(VerifyEmailActivity.this));
                try {
                    response = ApiClient.post("/users/emailVerify/verifyCode", postData);
                } catch (
                        IllegalStateException | IOException e) {
                    e.printStackTrace();
                }
                // This check runs before JSON parsing because the plain-text body would make the
                // JSONObject constructor throw.
                if (response.getStatusCode() == HttpURLConnection.HTTP_OK
                        && response.getBody() != null
                        && response.getBody().trim().equals("Auth token do not match"))
                    return "Auth token do not match";
                try {
                    // The body is parsed before the status is examined, so any non-JSON body,
                    // including the placeholder's, lands in the catch and leaves result as "",
                    // which onPostExecute treats as a generic failure.
                    JSONObject jsonObject = new JSONObject(response.getBody());
                    if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                        result = response.getBody();
                        if (result.trim().equals("Auth token do not match"))
                            return result.trim();
                        // A 200 JSON body with no "response" key counts as success because the
                        // default is true; only an explicit false yields "ERROR".
                        if (jsonObject.optBoolean("response", true))
                            return "true";
                        // The server's "message" is preferred, with the localized generic error as
                        // the fallback.
                        errorMsg = jsonObject.optString("message", appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"));
                        result = "ERROR";
                    } else if (response.getStatusCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                        errorMsg = jsonObject.optString("message", appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"));
                        result = "ERROR";
                    } else if (response.getStatusCode() == HttpURLConnection.HTTP_CONFLICT)
                        result = "409";
                    else
                        result = "false";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // Unlike the other failure branches, this one falls through to finish() below.
            if (result.equals("Auth token do not match")) {
                cancel(true);
                AppUtils.showSecondLoginMessage(VerifyEmailActivity.this);
            } else if (result.equals("409")) {
                Toast.makeText(VerifyEmailActivity.this, appLevel.getLocalizedString(R.string.email_already_exists_alert, "email_already_exists_alert"), Toast.LENGTH_SHORT).show();
                return;
            } else if (result.equals("ERROR")) {
                Toast.makeText(VerifyEmailActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                return;
            } else if (result.equals("true") && emailOrPhone != null && !emailOrPhone.isEmpty()) {
                hideKeyboard();
                userPrefs.setUserField("emailVerified", true);
                // Marks the email verified and stores the address that was verified as the user's
                // email.
                userPrefs.setUserEmail(emailOrPhone);
                Toast.makeText(VerifyEmailActivity.this, appLevel.getLocalizedString(R.string.email_verified_successfully, "email_verified_successfully"), Toast.LENGTH_LONG).show();
            } else {
                if (result.equals("no_internet"))
                    Toast.makeText(VerifyEmailActivity.this, appLevel.getLocalizedString(R.string.nointernet, "nointernet"), Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(VerifyEmailActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                return;
            }
            // Reached only after a session conflict or a successful verification; every other
            // branch returns first.
            finish();
        }

        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(VerifyEmailActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(appLevel.getLocalizedString(R.string.verifying_your_email, "verifying_your_email"));
            }
            if (!progressDialog.isShowing())
                progressDialog.show();
        }
    }

    /**
     * Requests an OTP for the phone number and keeps the OTP the server returns, so the code is
     * later checked on the device in submitVerificationCode.
     */
    private class SendOtpTask extends AsyncTask<String, Void, String> {
        String errorMessage;

        @Override
        protected String doInBackground(String... params) {
            if (!AppUtils.isNetworkConnected(VerifyEmailActivity.this)) return "no_internet";
            ApiResponse response = new ApiResponse("", AppUtils.retryCount);
            String url = "v2/signup/mobile/sendotp";
            Map<String, String> postData = new HashMap<>();
            // The number arrives with its spaces, e.g. "+91 98765 43210", and is posted as
            // "+919876543210".
            postData.put("phone", params[0].replaceAll(" ", ""));
            postData.put("token", "YOUR_API_TOKEN");
            try {
                response = ApiClient.post(url, postData);
            } catch (
                    IllegalStateException | IOException e) {

                e.printStackTrace();
            }
            if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response.getBody());
                    // optBoolean without a default reads a missing "response" as false, which
                    // leads to the server-message branch.
                    boolean isValid = jsonObject.optBoolean("response");
                    if (isValid) {
                        // getString throws if "otp" is absent; the catch below then lets the
                        // method return "false".
                        sentOtp = jsonObject.getString("otp");
                        return "true";
                    } else {
                        errorMessage = jsonObject.optString("message",
                                appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"));
                        // "123" marks a request the server answered but refused; errorMessage
                        // carries its text to onPostExecute.
                        return "123";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Covered cases are a non-200 status, an unparseable body and a missing otp field.
            return "false";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (progressDialog == null) {
                progressDialog = new ProgressDialog(VerifyEmailActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(appLevel.getLocalizedString(R.string.sending_verification_code, "sending_verification_code"));
            }

            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(String aBoolean) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // The default case is listed first; switch order has no effect, and any unmatched
            // result shows the generic error.
            switch (aBoolean) {
                default:
                    Toast.makeText(VerifyEmailActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                    break;
                case "Auth token do not match":
                    cancel(true);
                    AppUtils.showSecondLoginMessage(VerifyEmailActivity.this);
                    finish();
                    break;
                case "true":
                    Toast.makeText(VerifyEmailActivity.this, appLevel.getLocalizedString(R.string.code_sent, "code_sent"), Toast.LENGTH_SHORT).show();
                    // Shown as plain text here, unlike the HTML message built in SendEmailTask.
                    tv_message.setText(appLevel.getFormattedLocalizedString(R.string.otp_sent_on, "otp_sent_on", emailOrPhone));
                    vf.showNext();
                    break;
                case "no_internet":
                    Toast.makeText(VerifyEmailActivity.this, appLevel.getLocalizedString(R.string.nointernet, "nointernet"), Toast.LENGTH_SHORT).show();
                    break;
                case "123":
                    Toast.makeText(VerifyEmailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Saves the verified phone on the user's profile: params[0] is the normalized number and
     * params[1] the OTP that already matched locally.
     */
    private class VerifyPhoneTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            if (!AppUtils.isNetworkConnected(VerifyEmailActivity.this)) {
                return "no_internet";
            }
            try {
                Map<String, String> postData = new HashMap<>();
                // The profile update is sent as a JSON string under "userData", with phoneVerified
                // set to true and the new phone alongside it.
                JSONObject userJson = new JSONObject();
                userJson.put("phoneVerified", true);
                userJson.put("phone", params[0]);
                postData.put("userData", userJson.toString());
                postData.put("otp", params[1]);
                // The profile path is built from the current user id held by the application-level
                // object.
                ApiResponse response = ApiClient.post("/users/" + appLevel.getUserId() + "/profile", postData);
                if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                    return "true";
                }
            } catch (
                    Exception e) {
                e.printStackTrace();
            }
            return "false";
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            if (result.equals("true")) {
                hideKeyboard();
                userPrefs.setUserField("phoneVerified", true);
                // Stores the normalized number, the same value that was sent to the profile
                // endpoint.
                userPrefs.setUserField("phone", emailOrPhone);
                Toast.makeText(VerifyEmailActivity.this, appLevel.getLocalizedString(R.string.phone_verified_successfully, "phone_verified_successfully"), Toast.LENGTH_LONG).show();
                finish();
            } else if (result.equals("no_internet"))
                Toast.makeText(VerifyEmailActivity.this, appLevel.getLocalizedString(R.string.nointernet, "nointernet"), Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(VerifyEmailActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
        }

        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(VerifyEmailActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(appLevel.getLocalizedString(R.string.verifying_your_phone, "verifying_your_phone"));
            }
            if (!progressDialog.isShowing())
                progressDialog.show();
        }
    }

    /**
     * One watcher class serves both watched fields; afterTextChanged picks the validator by the id
     * of the view it was built with.
     */
    private class MyTextWatcher implements TextWatcher {

        private final View view;

        MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            int id = view.getId();
            if (id == R.id.email_id) {
                validateEmail();
            } else if (id == R.id.verification_code) {
                validateVerificationCode();
            }
        }
    }

    /**
     * Works only when some view holds focus; with no focused view the keyboard is left as it is.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroy() {
        // Only the reference is dropped here; onPause has already dismissed the dialog if one
        // existed.
        progressDialog = null;
        super.onDestroy();
    }

    private void onSkipButtonClicked(View v) {
        hideKeyboard();
        finish();
    }

    private void onSkipButton2Clicked(View v) {
        hideKeyboard();
        finish();
    }

    private void onSendCodeClicked(View v) {
        sendCode();
    }

    private void onVerifyClicked(View v) {
        String verifyCodeText = verifyCode.getText().toString();
        submitVerificationCode(verifyCodeText);
    }

    /**
     * The soft-input mode is changed only when the view actually takes focus.
     */
    private void focusAndShowKeyboard(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * OTP returned by the last successful SendOtpTask; it stays null until a send succeeds, so any
     * code submitted before then is rejected.
     */
    private String sentOtp;
    /**
     * Kept so that a repeated send cancels the previous OTP request before starting a new one.
     */
    private SendOtpTask otpTask;

    private void sendCode() {
        if (isMobileVerify) {
            emailOrPhone = phoneEdit.getText().toString();
            // Only an empty field is rejected here; the number is not otherwise checked before
            // sending.
            if (emailOrPhone.isEmpty()) {
                AppUtils.showAlertDialog(VerifyEmailActivity.this, appLevel.getLocalizedString(R.string.error, "error"), appLevel.getLocalizedString(R.string.valid_phone_number_alert, "valid_phone_number_alert"));
            } else {
                if (otpTask != null)
                    otpTask.cancel(true);
                // phoneText keeps any spaces and SendOtpTask strips them itself, while
                // emailOrPhone is stored already stripped for the later tasks.
                String phoneText = ccp.getSelectedCountryCodeWithPlus() + emailOrPhone;
                emailOrPhone = phoneText.replaceAll(" ", "");
                otpTask = new SendOtpTask();
                otpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, phoneText);
            }
        } else {
            emailOrPhone = emailEdit.getText().toString();
            boolean isValidEmail = AppUtils.isValidEmail(emailOrPhone);
            // An invalid address shows the error on the layout, focuses the field and sends no
            // request.
            if (!isValidEmail) {
                inputLayoutEmail.setError(appLevel.getLocalizedString(R.string.valid_email_id_alert, "valid_email_id_alert"));
                focusAndShowKeyboard(emailEdit);
                return;
            }
            SendEmailTask sendEmailtask = new SendEmailTask();
            sendEmailtask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void submitVerificationCode(String code) {
        if (isMobileVerify) {
            // The comparison is exact and local; a null sentOtp or any mismatch shows the
            // invalid-OTP toast and makes no network call.
            if (sentOtp != null && sentOtp.equals(code)) {
                VerifyPhoneTask verifyPhoneTask = new VerifyPhoneTask();
                verifyPhoneTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, emailOrPhone, code);
            } else {
                Toast.makeText(VerifyEmailActivity.this, appLevel.getLocalizedString(R.string.invalid_otp, "invalid_otp"), Toast.LENGTH_LONG).show();
            }
        } else {
            // In email mode the code is always sent to the server, even when blank.
            VerifyEmailTask verifyEmailTask = new VerifyEmailTask();
            verifyEmailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, code);
        }
    }

    /**
     * Returns false and focuses the field when the trimmed text is empty; otherwise it clears and
     * disables the error. Its only shown caller, the watcher, ignores the result.
     */
    private boolean validateEmail() {
        if (emailEdit.getText().toString().trim().isEmpty()) {
            if (isMobileVerify) {
                inputLayoutEmail.setError(appLevel.getLocalizedString(R.string.valid_phone_number_alert, "valid_phone_number_alert"));
            } else {
                inputLayoutEmail.setError(appLevel.getLocalizedString(R.string.valid_email_id_alert, "valid_email_id_alert"));
            }
            focusAndShowKeyboard(emailEdit);
            return false;
        }

        inputLayoutEmail.setError(null);
        inputLayoutEmail.setErrorEnabled(false);
        return true;
    }

    /**
     * Same pattern as validateEmail for the code field, with the hint chosen by mode.
     */
    private boolean validateVerificationCode() {
        if (verifyCode.getText().toString().trim().isEmpty()) {
            if (isMobileVerify) {
                inputLayoutVerifyCode.setError(appLevel.getLocalizedString(R.string.enter_otp_alert, "enter_otp_alert"));
            } else {
                inputLayoutVerifyCode.setError(appLevel.getLocalizedString(R.string.please_enter_verification_code, "please_enter_verification_code"));
            }
            focusAndShowKeyboard(verifyCode);
            return false;
        }
        inputLayoutVerifyCode.setError(null);
        inputLayoutVerifyCode.setErrorEnabled(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is dismissed but not nulled, so a task started after resuming reuses this
        // instance and shows it again, keeping the message it was first built with.
        if (progressDialog != null) progressDialog.dismiss();
    }
}
