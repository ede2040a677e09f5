/*
 * Shows the confirmation screen after a single-click checkout payment, fills it from intent
 * extras, and reports the purchase to the app's tracker, Firebase and Segment. The USER_JSON extra
 * sets newUser, password and associatedPhone, which decide whether the password box is shown and
 * where Continue leads. Continue runs LoginTask off the main thread: it posts credentials to
 * "login", stores the session and the user record, then opens account creation, login, profile
 * completion or the home library. The forgot-password link runs ResetPasswordTask instead. Both
 * tasks share one progressDialog field, created in onPreExecute and dismissed and set to null in
 * onPostExecute.
 */
package com.galridex.reader.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.onboarding.activities.CreateNewAccountActivity;
import com.galridex.reader.onboarding.activities.LoginActivity;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.navigation.MenuItem2;
import network.ApiClient;
import network.ApiResponse;
import app.util.AnalyticsHelper;
import app.util.AnalyticsTracker;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.StoreKeys;
import app.util.SupportConfig;

public class SingleClickPostPaymentActivity extends AppCompatActivity {

    /**
     * Read only by onContinueClicked, and only while password is still null; hidden when the
     * password is already known or phone login is on.
     */
    private EditText passwordField;
    /**
     * Shared by LoginTask and ResetPasswordTask; null means no dialog exists yet, so the next
     * onPreExecute builds a new one.
     */
    private ProgressDialog progressDialog;
    private AppPreferences prefs;
    /**
     * Starts true and stays true when USER_JSON cannot be parsed or, under phone login, has no
     * "newUser" key; it picks both the back-press message and the screen opened after login.
     */
    private boolean newUser = true;
    /**
     * Set once in onCreate from the org setting; it overrides the password-based branching in
     * onCreate, onContinueClicked and LoginTask.onPostExecute.
     */
    private boolean phoneLoginEnabled = false;
    /**
     * Passed to LoginActivity as PHONE_NUMBER; stays empty when USER_JSON has no
     * "associatedUserPhone".
     */
    private String associatedPhone = "";
    /**
     * email comes from USER_JSON; a null password means the user has not supplied one yet, and
     * onContinueClicked fills it from the text field.
     */
    String email, password;
    private ApplicationLevel appLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appLevel = ApplicationLevel.getInstance();
        // Compared ignoring case, so "TRUE" or "True" also turn phone login on; any other value
        // leaves it off.
        phoneLoginEnabled = appLevel.getPrefs().getOrgString("primaryFieldPhone").equalsIgnoreCase("true");
        if (appLevel.isSecureMode()) {
            // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps view
            // while secure mode is on.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_single_click_post_payment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.green_button));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(appLevel.getLocalizedString(R.string.payment_successful, "payment_successful"));
        }
        Window window = this.getWindow();
        window.setStatusBarColor(this.getResources().getColor(R.color.green_button_dark));
        prefs = AppPreferences.getInstance(this);
        TextView statusTextView = findViewById(R.id.pos_payment_status);
        TextView remarkTextView = findViewById(R.id.payment_remark);
        TextView forgotPasswordTextView = findViewById(R.id.forgot_password);
        Button continueButton = findViewById(R.id.continue_button);
        passwordField = findViewById(R.id.password);
        TextView orderIdTextView = findViewById(R.id.orderIdText);
        TextView subTotalTextView = findViewById(R.id.subTotalText);
        TextView subTotalLabelTextView = findViewById(R.id.subTotalLabel);
        subTotalLabelTextView.setText(appLevel.getLocalizedString(R.string.amount, "amount"));
        continueButton.setText(appLevel.getLocalizedString(R.string.continue_label, "continue_label"));
        forgotPasswordTextView.setHint(appLevel.getLocalizedString(R.string.forgotpassword, "forgotpassword"));
        Intent intent = getIntent();
        String orderId = intent.getStringExtra("ORDER_ID");
        orderIdTextView.setText(orderId);
        subTotalTextView.setText(intent.getStringExtra("SUB_TOTAL"));
        statusTextView.setText(intent.getStringExtra("MESSAGE"));
        try {
            JSONObject userJSON = new JSONObject(intent.getStringExtra("USER_JSON"));
            // Prefers "email" and falls back to "userEmail"; if neither exists getString throws,
            // control jumps to the catch, and newUser, password and associatedPhone keep their
            // defaults.
            email = userJSON.has("email") ? userJSON.getString("email") : userJSON.getString("userEmail");
            // Under phone login each key is optional, and a missing one keeps its default: newUser
            // true, password null, associatedPhone empty.
            if(phoneLoginEnabled){
                if(userJSON.has("newUser")){
                    newUser = userJSON.getBoolean("newUser");
                }
                if(userJSON.has("password")){
                    password = userJSON.getString("password");
                }
                if(userJSON.has("associatedUserPhone")){
                    associatedPhone = userJSON.getString("associatedUserPhone");
                }
            }else if (userJSON.has("password")) {
                newUser = true;
                password = userJSON.getString("password");
            } else {
                newUser = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String supportEmailBCC = prefs.getOrgString("supportEmailBCC");
        // An empty org BCC address falls back to the app-wide support address shown in the remark.
        if (supportEmailBCC.isEmpty()) {
            supportEmailBCC = SupportConfig.supportEmail;
        }
        remarkTextView.setText(appLevel.getFormattedLocalizedString(R.string.post_payment_support_msg2, "post_payment_support_msg2", email, supportEmailBCC));
        // With a known password or phone login the box is hidden and the button reads
        // click-to-continue; for example, phone login with newUser false still ends in
        // LoginActivity via onContinueClicked.
        if(password != null || phoneLoginEnabled){
            forgotPasswordTextView.setVisibility(View.GONE);
            passwordField.setVisibility(View.GONE);
            continueButton.setText(appLevel.getLocalizedString(R.string.click_to_continue, "click_to_continue"));
        }
        continueButton.setOnClickListener(this::onContinueClicked);
        forgotPasswordTextView.setOnClickListener(this::showForgotPasswordDialog);
        // The single ITEMS bundle is wrapped in a one-element array, the shape the tracker
        // expects; the Firebase event below builds the same array again.
        Bundle[] bundleProduct = new Bundle[]{
                intent.getBundleExtra("ITEMS")
        };
        StoreKeys storeKeys = StoreKeys.INSTANCE;
        // The total is sent as text made from TOTAL_PAYABLE_AMOUNT, which defaults to 0.0; the
        // other extras are read by StoreKeys names, numbers defaulting to 0.0 and flags to false.
        AnalyticsTracker.INSTANCE.trackPurchase(bundleProduct, prefs.getOrgCountryCode(), String.valueOf(intent.getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0d)), null, orderId, Boolean.TRUE, null,
                getIntent().getStringExtra(storeKeys.getMembershipIdKey()), getIntent().getStringExtra(storeKeys.getCourseIdKey()),
                getIntent().getStringExtra(storeKeys.getPackageIdKey()), getIntent().getStringExtra(storeKeys.getItemPurchasedTypeKey()),
                getIntent().getDoubleExtra(storeKeys.getFinalPriceKey(), 0.0), getIntent().getDoubleExtra(storeKeys.getAmountSavedKey(), 0.0),
                getIntent().getBooleanExtra(storeKeys.getWalletCoinsAppliedKey(), false), getIntent().getBooleanExtra(storeKeys.getPromoCodeAppliedKey(), false),getIntent().getStringExtra(storeKeys.getPlanTypeKey()));
        /// analytics log for purchase
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, prefs.getOrgCountryCode());
        bundle.putParcelableArray(FirebaseAnalytics.Param.ITEMS, new Bundle[]{intent.getBundleExtra("ITEMS")});
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, intent.getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0d));
        bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, orderId);
        AnalyticsHelper.logEvent(this, bundle, FirebaseAnalytics.Event.PURCHASE);

        ///segment analytics
        Bundle segmentAnalytics = intent.getBundleExtra("ITEMS");
        JSONObject object = new JSONObject();
        JSONArray itemsArray = new JSONArray();
        try {
            // Builds one Segment item from the Firebase item id, name and price keys of the ITEMS
            // bundle; a missing price reads as 0.0.
            object.put("courseId", segmentAnalytics.getString(FirebaseAnalytics.Param.ITEM_ID));
            object.put("courseName", segmentAnalytics.getString(FirebaseAnalytics.Param.ITEM_NAME));
            object.put("value", segmentAnalytics.getDouble(FirebaseAnalytics.Param.PRICE));
            itemsArray.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only the Segment event is gated by the analytics setting; the tracker and Firebase calls
        // above run every time.
        if (appLevel.isAnalyticsEnabled()) {
            Analytics.with(this).track("purchase_completed", new Properties().putValue("items", itemsArray).putValue("transaction_id", orderId));
        }

    }



    /**
     * super is not called, so back does nothing but show a toast; the user must leave through
     * Continue. newUser picks the complete-profile or enter-password message.
     */
    @Override
    public void onBackPressed() {
        if(newUser){
            Toast.makeText(this, appLevel.getLocalizedString(R.string.complete_profile_alert, "complete_profile_alert"), Toast.LENGTH_LONG).show();
        }else{
            Toast.makeText(this, appLevel.getLocalizedString(R.string.enter_password_alert, "enter_password_alert"), Toast.LENGTH_LONG).show();
        }
    }

    private void onContinueClicked(View view) {
        // Once a password is known, from USER_JSON or an earlier tap, this block is skipped and
        // the login runs straight away.
        if (password == null) {
            // An existing phone-login user with no password is sent to LoginActivity with the
            // phone number, and this screen finishes without calling the login API.
            if(phoneLoginEnabled && !newUser){
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("IS_SIGN_UP", false);
                intent.putExtra("IS_SINGLE_CLICK_CHECKOUT", true);
                intent.putExtra("PHONE_NUMBER", associatedPhone);
                startActivity(intent);
                finish();
                return;
            }
            // The check does not trim, so a password of only spaces passes and is sent as typed.
            if (passwordField.getText().toString().isEmpty()) {
                Toast.makeText(this, appLevel.getLocalizedString(R.string.please_enter_password, "please_enter_password"), Toast.LENGTH_SHORT).show();
                return;
            }
            // Saved in the field, so a later tap after a failed login reuses this value instead of
            // reading the box again.
            password = passwordField.getText().toString();
        }
        attemptLogin();
    }

    private void attemptLogin() {
        // Offline, nothing is sent and only a toast shows; the user can tap Continue again.
        if (AppUtils.isNetworkConnected(getApplicationContext())) {
            View view = this.getCurrentFocus();
            // Hides the keyboard before the progress dialog appears; getCurrentFocus can be null,
            // so the call is skipped then.
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            // LoginTask reads params[0] as the email and params[1] as the password.
            String[] params = new String[2];
            params[0] = email;
            params[1] = password;
            new LoginTask().execute(params);
        } else {
            Toast.makeText(this, appLevel.getLocalizedString(R.string.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The id argument is ignored; it exists to match the dialog click-listener shape.
     */
    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    private void confirmResetPassword(DialogInterface dialog, int id) {
        // Offline, the confirmation dialog stays open so the user can tap Yes again once
        // connected.
        if (AppUtils.isNetworkConnected(this)) {
            dialog.dismiss();
            new ResetPasswordTask().execute(email);
        } else {
            Toast.makeText(this, appLevel.getLocalizedString(R.string.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_LONG).show();
        }
    }

    private void showForgotPasswordDialog(View view) {
        // Cancelable confirmation: No only dismisses, Yes goes through confirmResetPassword, which
        // starts the reset.
        new AlertDialog.Builder(this)
                .setTitle(appLevel.getLocalizedString(R.string.reset_password, "reset_password"))
                .setMessage(appLevel.getLocalizedString(R.string.resetpasswordconfmsg, "resetpasswordconfmsg"))
                .setCancelable(true)
                .setNegativeButton(appLevel.getLocalizedString(R.string.no, "no"), (dialog, id) -> dismissDialog(dialog, id))
                .setPositiveButton(appLevel.getLocalizedString(R.string.yes, "yes"), (dialog, id) -> confirmResetPassword(dialog, id))
                .show();
    }

    /**
     * doInBackground returns "true" for any HTTP 200 and "500" otherwise; message carries the text
     * that onPostExecute shows on success.
     */
    private class ResetPasswordTask extends AsyncTask<String, Void, String> {
        String message = "";

        @Override
        protected String doInBackground(String... params) {
            // If the post throws, this starting response is the one whose status is checked below.
            ApiResponse response = new ApiResponse("", AppUtils.retryCount);
            String path;
            Map<String, String> postParams = new HashMap<>();
            // The endpoint version depends on whether the org is a course platform.
            if (prefs.isCoursePlatform()) {
                path = "users/resetPassword/v2";

            } else {
                path = "users/resetPassword/v1";
            }
            String prefix = prefs.getOrgAlias() + "-";
            postParams.put("email", prefix + params[0]);
            try {
                response = ApiClient.post(path, postParams);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
            // Any 200 counts as success, even if the body cannot be parsed; parse errors are only
            // printed.
            if (response.getStatusCode() == 200) {
                try {
                    JSONObject object = new JSONObject(response.getBody());
                    if (object.has("status")) {
                        // Status "123" selects the valid-user text, but a "message" key in the
                        // same reply overwrites it.
                        if (object.getString("status").equals("123")) {
                            message = appLevel.getLocalizedString(R.string.valid_user_alert, "valid_user_alert");
                        }
                    }
                    if (object.has("email")) {
                        // The server's email replaces the activity's email field, which the
                        // default success text shows.
                        email = object.getString("email");
                    }
                    if (object.has("message")) {
                        message = object.getString("message");
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                return "true";
            }
            return "500";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // dismiss the dialog when done
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (result.equals("true")) {
                // With no server text, the success message is built from the email.
                if (message.isEmpty()) {
                    message = appLevel.getFormattedLocalizedString(R.string.reset_password_success_msg, "reset_password_success_msg", email);
                }
                // While the activity is finishing, a toast is used, since it does not need the
                // activity's window the way a dialog does.
                if (isFinishing()) {
                    Toast.makeText(SingleClickPostPaymentActivity.this, message, Toast.LENGTH_LONG).show();
                } else {
                    AppUtils.showAlertDialog(SingleClickPostPaymentActivity.this, appLevel.getLocalizedString(R.string.reset_password, "reset_password"), message);
                }
            } else if (result.equals("500")) {
                AppUtils.showAlertDialog(SingleClickPostPaymentActivity.this, appLevel.getLocalizedString(R.string.error, "error"), appLevel.getLocalizedString(R.string.no_user_exist_msg, "no_user_exist_msg"));
            } else {
                AppUtils.showAlertDialog(SingleClickPostPaymentActivity.this, appLevel.getLocalizedString(R.string.error, "error"), appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // reuse the progress dialog if one already exists
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(SingleClickPostPaymentActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(appLevel.getLocalizedString(R.string.resetting_password, "resetting_password"));
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }
    /**
     * doInBackground returns "true", "false", "403" or "login"; the fields carry the error details
     * and credentials from the background step to onPostExecute.
     */
    private class LoginTask extends AsyncTask<String, String, String> {
        String errorMessage;
        /**
         * Stays as the starting response if the login post throws, so the status check below still
         * has a value.
         */
        ApiResponse response = new ApiResponse("", AppUtils.retryCount);
        String userEmail = "";
        String userPassword = "";
        int errorCode = 0;
        boolean ssoEnabled = false;
        @Override
        protected String doInBackground(String... params) {

            Map<String, String> postParams = new HashMap<>();
            // With SSO the stored SSO token is sent as the email, with an empty password and group
            // SSOTOKEN, and params are ignored.
            if(prefs.getOrgFlagOr("ssoEnabled", false)){
                ssoEnabled = true;
                userPassword = "";
                if (prefs.getSsoToken().isEmpty()) {
                    // No token means no request is made; onPostExecute has no case for "login", so
                    // it shows the something-went-wrong toast.
                    return "login";
                } else {
                    postParams.put("email", prefs.getSsoToken());
                    postParams.put("password", "");
                    postParams.put("group", "SSOTOKEN");
                }
            }else{
                // Same alias-dash prefix as the reset request; the prefixed id is saved with
                // setEmail2 before the call.
                String prefix = prefs.getOrgAlias() + "-";
                userEmail = prefix + params[0];
                prefs.setEmail2(userEmail);
                userPassword = params[1];
                postParams.put("email", userEmail);
                postParams.put("password", params[1]);
            }
            // Device and app details are added in both the SSO and the password branch.
            postParams.put("app", "android");
            postParams.put("model", appLevel.getDeviceInfo());
            postParams.put("deviceId", AppUtils.getDeviceId(SingleClickPostPaymentActivity.this));
            postParams.put("osversion", appLevel.getAppVersion());
            // pubId is sent only when the institute id is non-empty.
            if (prefs.getInstitutePubId().length() > 0) {
                postParams.put("pubId", prefs.getInstitutePubId());
            }
            try {
                response = ApiClient.post("login", postParams);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
            JSONObject object = null;
            try {
                // On 200 the org id, user id and auth token are required, and a missing one throws
                // into the catch and yields "false" after earlier values were already stored.
                if (response.getStatusCode() == 200) {
                    object = new JSONObject(response.getBody());
                    if (object.has("userEmail")) {
                        userEmail = object.getString("userEmail");
                    }
                    appLevel.setOrganisationId(object.getString("_id"));
                    appLevel.setUserId(object.getString("userId"));
                    appLevel.setSessionAuthToken(object.getString("authToken"));
                    appLevel.setSessionMicroToken(object.optString("microserviceAuthToken"));
                    if (object.has("communityToken")) {
                        appLevel.setCommunityToken(object.optString("communityToken"));
                    }
                    if (object.has("booksLastReadLocation")) {
                        prefs.setLastReadLocationOnline(object.getJSONObject("booksLastReadLocation").toString());
                    }
                    // Downloaded books take precedence; downloaded courses are stored only when
                    // the reply has no book list.
                    if (object.has("downloadedBooks")) {
                        prefs.setDownloadedBooksCount(object.getJSONArray("downloadedBooks").toString());
                        prefs.syncDownloadedBooks(SingleClickPostPaymentActivity.this, object.getString("userId"));
                    } else if (object.has("downloadedCourses")) {
                        prefs.setDownloadedCoursesCount(object.getJSONArray("downloadedCourses").toString());
                    }
                    // Under SSO the saved email comes only from the reply, or is empty; the local
                    // userEmail was never set.
                    if(ssoEnabled){
                        userEmail = object.has("userEmail")? object.getString("userEmail") : "";
                    }
                    prefs.saveLoginDetails(userEmail, userPassword,
                            object.optString("phone",""), "", appLevel.getUserId(), appLevel.getSessionId());
                    // Runs on this worker thread, so the token post completes before the user
                    // record is fetched.
                    registerFcmToken(prefs.getFcmPushToken());
                    // The params are cleared and the response reset so the GET sends no login
                    // fields and a failed GET cannot be read as the login's 200.
                    postParams.clear();
                    response = new ApiResponse("", AppUtils.retryCount);
                    try {
                        response = ApiClient.get("user/getById", postParams);
                    } catch (IllegalStateException | IOException e) {
                        e.printStackTrace();
                    }
                    // "true" needs both calls to succeed; if the user fetch fails, "false" is
                    // returned though the session is already stored.
                    if (response.getStatusCode() == 200) {
                        object = new JSONObject(response.getBody());
                        prefs.setUserJson(object.toString());
                        return "true";
                    }
                    return "false";
                } else if (response.getStatusCode() == 403) {
                    errorMessage = new JSONObject(response.getBody()).getString("message");
                    errorCode = new JSONObject(response.getBody()).getInt("errorCode");
                    return "403";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // dismiss the dialog when done
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            if (result.equals("true")) {
                Intent i;
                // Phone login: a new user goes to CreateNewAccountActivity with IS_SIGN_UP true,
                // an existing one to LoginActivity with it false.
                if (phoneLoginEnabled){
                    if(newUser) {
                        i = new Intent(SingleClickPostPaymentActivity.this, CreateNewAccountActivity.class);
                        i.putExtra("IS_SIGN_UP", newUser);
                    }else{
                        i = new Intent(SingleClickPostPaymentActivity.this, LoginActivity.class);
                        i.putExtra("IS_SIGN_UP", false);
                    }
                    i.putExtra("IS_SINGLE_CLICK_CHECKOUT", true);
                }else if (newUser) {
                    i = new Intent(SingleClickPostPaymentActivity.this, CompleteMyCourseUserDetailsActivity.class);
                } else {
                    // With NEW_TASK and CLEAR_TASK, home becomes the only activity in the task, so
                    // back cannot return to the payment screens.
                    i = new Intent(SingleClickPostPaymentActivity.this, HomeActivity.class);
                    i.putExtra("GO_TO_TAB", MenuItem2.LIBRARY.name());
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                startActivity(i);
                finish();
            } else if (result.equals("404")) {
                Toast.makeText(SingleClickPostPaymentActivity.this, appLevel.getLocalizedString(R.string.wrong_password2, "wrong_password2"), Toast.LENGTH_LONG).show();
            } else if (result.equals("403") && !isFinishing()) {
                if(errorCode == 100 || errorCode == 101 || errorCode == 102){
                    AppUtils.showAlertDialog(SingleClickPostPaymentActivity.this, appLevel.getLocalizedString(R.string.error, "error"), errorMessage);
                }
            }else{
                Toast.makeText(SingleClickPostPaymentActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // reuse the progress dialog if one already exists
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(SingleClickPostPaymentActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(appLevel.getLocalizedString(R.string.loading, "loading"));
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }


    /**
     * Registers the push token with platform ANDROID; the reply is ignored and failures are only
     * printed. It runs on the calling thread, here LoginTask's worker thread.
     */
    private void registerFcmToken(String token) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("platform", "ANDROID");
        try {
            ApiClient.post("fcm/token", params);
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
        }
    }


}
