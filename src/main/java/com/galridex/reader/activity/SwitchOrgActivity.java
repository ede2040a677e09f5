/*
 * Lets the user enter a website code, looks up the matching organization on the server in the
 * background, and on a match stores its domain and Firebase settings and restarts through the
 * splash screen. A tap on submit runs submitWebsiteCode, which checks the field and connectivity
 * before starting OrgLookupTask. The task's background step returns either a domain or the string
 * "false". Its post step combines that result with the requestFailed and firebaseConfig fields it
 * set, to choose between switching, a connection toast and a not-found dialog.
 */
package com.galridex.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.galridex.applicationlevel.ApplicationLevel;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import network.ApiClient;
import network.ApiResponse;

import androidx.browser.customtabs.CustomTabsIntent;

import kotlin.Unit;

import app.util.AppPreferences;
import app.util.AppUtils;

import storage.FileStorage;

import com.github.razir.progressbutton.ButtonTextAnimatorExtensionsKt;
import com.github.razir.progressbutton.DrawableButtonExtensionsKt;
import com.github.razir.progressbutton.ProgressButtonHolderKt;
import com.github.razir.progressbutton.ProgressParams;

public class SwitchOrgActivity extends AppCompatActivity {
    private TextInputLayout inputLayout;
    private EditText websiteCodeField;
    private Button submitButton;
    private ApplicationLevel appLevel;
    /**
     * Set in onCreate when the launching intent has an IS_FROM_HOME extra, whatever its value.
     * onPostExecute uses it to decide whether a successful switch also ends the process.
     */
    private boolean fromHome = false;
    private AppPreferences preferences;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appLevel = ApplicationLevel.getInstance();
        setContentView(R.layout.activity_switch_org);
        inputLayout = findViewById(R.id.input_layout_website_code);
        websiteCodeField = findViewById(R.id.website_code);
        submitButton = findViewById(R.id.submit_button);
        TextView tvPrivacyTermsTag = findViewById(R.id.terms_and_privacy_label);
        preferences = AppPreferences.getInstance(this);
        // The label is wrapped in a SpannableString so that fixed character ranges can carry click
        // and style spans. Those offsets depend on the wording of this string resource, so
        // changing the text means changing them too.
        SpannableString spanText = new SpannableString(getString(R.string.terms_and_privacy_label));
        // Opens the terms page in a Custom Tab when AppUtils returns a launcher; otherwise it
        // falls back to the in-app WebviewActivity, passing the title and URL as extras.
        ClickableSpan termsClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CustomTabsIntent launcher = AppUtils.resolveBrowserCustomTab(SwitchOrgActivity.this);
                if (launcher != null) {
                    launcher.launchUrl(SwitchOrgActivity.this, Uri.parse("https://learning-platform.example/legal/terms"));
                } else {
                    Intent i = new Intent(SwitchOrgActivity.this, WebviewActivity.class);
                    i.putExtra("TITLE", getString(R.string.termsofuse));
                    i.putExtra("URL", "https://learning-platform.example/legal/terms");
                    startActivity(i);
                }
            }
        };
        ClickableSpan privacyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CustomTabsIntent launcher = AppUtils.resolveBrowserCustomTab(SwitchOrgActivity.this);
                if (launcher != null) {
                    launcher.launchUrl(SwitchOrgActivity.this, Uri.parse("https://learning-platform.example/legal/privacy"));
                } else {
                    Intent i = new Intent(SwitchOrgActivity.this, WebviewActivity.class);
                    i.putExtra("TITLE", getString(R.string.privacypolicy));
                    i.putExtra("URL", "https://learning-platform.example/legal/privacy");
                    startActivity(i);
                }
            }
        };
        // Character ranges of the terms and privacy links within the label text
        spanText.setSpan(termsClickableSpan, 54, 70, 0);
        spanText.setSpan(privacyClickableSpan, 75, 89, 0);
        spanText.setSpan(new ForegroundColorSpan(getResources().getColor(us.zoom.videomeetings.R.color.colorPrimary)), 54, 70, 0);
        spanText.setSpan(new ForegroundColorSpan(getResources().getColor(us.zoom.videomeetings.R.color.colorPrimary)), 75, 89, 0);
        spanText.setSpan(new UnderlineSpan(), 54, 70, 0);
        spanText.setSpan(new UnderlineSpan(), 75, 89, 0);
        if (tvPrivacyTermsTag != null) {
            // LinkMovementMethod routes taps on the text to the ClickableSpans; without it the
            // links would be drawn but would never fire.
            tvPrivacyTermsTag.setMovementMethod(LinkMovementMethod.getInstance());
            tvPrivacyTermsTag.setText(spanText, TextView.BufferType.SPANNABLE);
            tvPrivacyTermsTag.setSelected(true);
        }
        if (getIntent().hasExtra("IS_FROM_HOME")) {
            fromHome = true;
        }
        // Registers the button with the progress-button library and animates its text changes;
        // showProgress and hideProgress in OrgLookupTask work on this bound button.
        ProgressButtonHolderKt.bindProgressButton(this, submitButton);
        ButtonTextAnimatorExtensionsKt.attachTextChangeAnimator(submitButton);
        submitButton.setOnClickListener((View v) -> onSubmitClicked(v));
    }

    private void onSubmitClicked(View v) {
        submitWebsiteCode();
    }

    /**
     * Asks the view for focus and changes the window's soft-input mode only if focus was granted;
     * a view that refuses focus leaves the window untouched.
     */
    private void focusAndAdjustInput(View v) {
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(5);
        }
    }

    /**
     * Checks in order: an empty field gets an error and focus, no connectivity gets a toast, and
     * otherwise the untrimmed text starts a new OrgLookupTask. Whitespace-only input passes this
     * check and becomes an empty code only after the trim in doInBackground.
     */
    private void submitWebsiteCode() {
        String msg = websiteCodeField.getText().toString();
        String errorMessage;
        if (msg.isEmpty()) {
            errorMessage = appLevel.getLocalizedString(R.string.valid_website_code_alert, "valid_website_code_alert");
            inputLayout.setError(errorMessage);
            focusAndAdjustInput(websiteCodeField);
        } else if (!AppUtils.isNetworkConnected(this)) {
            Toast.makeText(this, getString(R.string.no_internet_connection2), Toast.LENGTH_SHORT).show();
        } else {
            new SwitchOrgActivity.OrgLookupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, msg);

        }
    }

    /**
     * One instance serves one submission. doInBackground writes firebaseConfig and requestFailed
     * and onPostExecute reads them; AsyncTask runs onPostExecute only after the background step
     * completes.
     */
    private class OrgLookupTask extends AsyncTask<String, Void, String> {
        JSONObject firebaseConfig = null;
        boolean requestFailed = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            submitButton.setPressed(true);
            DrawableButtonExtensionsKt.showProgress(submitButton, OrgLookupTask::setupLoadingButton);
            submitButton.setEnabled(false);
        }

        @Override
        protected String doInBackground(String... str) {
            // Starts from a locally built response so the status check below still has an object
            // to read when the request throws.
            ApiResponse responseBean = new ApiResponse("", AppUtils.retryCount);
            // Only the first argument is used, and it is trimmed, so " abc " looks up "abc".
            String companyId = str[0].trim();
            // The literal "false" is the failure marker that onPostExecute tests for; any other
            // return value is treated as the domain.
            String result = "false";
            try {
                String fetchOrgApiUrl = "t/api/public/v3/org/" + companyId;
                HashMap<String, String> requestHeaders = new HashMap<>();
                responseBean = ApiClient.get(fetchOrgApiUrl, requestHeaders);
            } catch (IllegalStateException | IOException ex) {
                ex.printStackTrace();
                // requestFailed lets onPostExecute tell a transport failure, shown as a connection
                // toast, apart from a reply that yields no domain, shown as the not-found dialog.
                requestFailed = true;
            }
            try {
                if (responseBean.getStatusCode() == 200 && !responseBean.getBody().isEmpty()) {
                    JSONObject jObject = new JSONObject(responseBean.getBody());
                    String domain = jObject.getJSONArray("domainName").getString(0);
                    // A missing useDefaultFirebase key counts as true, so the app's bundled
                    // Firebase settings are used unless the server sends false.
                    boolean useDefaultFirebaseAccount = jObject.optBoolean("useDefaultFirebase", true);
                    if (useDefaultFirebaseAccount) {
                        firebaseConfig = new JSONObject();
                        firebaseConfig.put("apiKey", getString(R.string.apiKey));
                        firebaseConfig.put("authDomain", getString(R.string.authDomain));
                        firebaseConfig.put("databaseURL", getString(R.string.databaseURL));
                        firebaseConfig.put("projectId", getString(R.string.projectId));
                        firebaseConfig.put("storageBucket", getString(R.string.storageBucket));
                        firebaseConfig.put("messagingSenderId", getString(R.string.messagingSenderId));
                        firebaseConfig.put("appId", getString(R.string.appId));
                    } else {
                        // Otherwise the server's fmcWebConfig object is stored as sent; if that
                        // key is missing, the JSONException caught below leaves result at "false".
                        firebaseConfig = jObject.getJSONObject("fmcWebConfig");
                    }
                    // Assigned last, so any JSONException above leaves result at "false", and
                    // firebaseConfig is non-null whenever a domain is returned.
                    result = domain;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            submitButton.setEnabled(true);
            DrawableButtonExtensionsKt.hideProgress(submitButton, getString(com.paytm.pgsdk.R.string.submit));
            submitButton.setPressed(false);
            submitButton.setEnabled(true);
            if (!result.equalsIgnoreCase("false")) {
                View view = getCurrentFocus();
                // Only hiding the keyboard needs a view that holds focus.
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                    // Clears local file storage, the cached localized strings and the stored push
                    // token of the previous organization before writing the new domain and
                    // Firebase JSON.
                    FileStorage.clear(SwitchOrgActivity.this);
                    appLevel.clearLocalizedStrings();
                    preferences.setFcmPushToken("");
                    preferences.setOrgDomain(result);
                    preferences.setCommonAppFirebaseJson(firebaseConfig.toString());
                    // From home, the splash screen starts in a new task, this activity finishes
                    // and the process exits, so nothing held in memory from the old organization
                    // carries over. Otherwise the splash screen simply replaces this activity.
                    if (fromHome) {
                        Intent intent = new Intent(SwitchOrgActivity.this, SplashScreenActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                        Runtime.getRuntime().exit(0);
                    } else {
                        Intent intent = new Intent(SwitchOrgActivity.this, SplashScreenActivity.class);
                        startActivity(intent);
                        finish();
                    }
            } else if (requestFailed) {
                Toast.makeText(SwitchOrgActivity.this, getString(R.string.no_internet_connection2), Toast.LENGTH_SHORT).show();
            } else {
                AppUtils.showAlertDialog(SwitchOrgActivity.this, appLevel.getLocalizedString(R.string.website_not_found, "website_not_found"), appLevel.getLocalizedString(R.string.error_website_not_found, "error_website_not_found"));
            }
        }

        /**
         * Configuration callback for showProgress that sets the spinner's color and gravity. It
         * returns Unit.INSTANCE because the library takes a Kotlin function returning Unit.
         */
        private static Unit setupLoadingButton(ProgressParams loaderState) {
            loaderState.setProgressColor(-1);
            loaderState.setGravity(2);
            return Unit.INSTANCE;
        }
    }
}
