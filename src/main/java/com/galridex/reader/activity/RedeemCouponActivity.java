/*
 * Lets the user type a code and redeem it with the server, either as a wallet credit code or as an
 * access code, depending on the IS_WALLET intent extra. The apply button's handler checks the
 * input and connectivity, then redeemCode runs an AsyncTask. Its onPreExecute puts the button into
 * a progress state, doInBackground posts the code and turns the JSON reply into a message, and
 * onPostExecute restores the button and shows that message in a dialog that cannot be cancelled.
 * The couponApplied flag is set on the background thread and read in the dialog's OK handler,
 * where it decides between returning a result to the caller (wallet) and restarting at the home
 * screen (access code).
 */
package com.galridex.reader.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.home.activities.HomeActivity;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Unit;

import app.util.AppPreferences;
import app.util.AppUtils;

import com.github.razir.progressbutton.ButtonTextAnimatorExtensionsKt;
import com.github.razir.progressbutton.DrawableButtonExtensionsKt;
import com.github.razir.progressbutton.ProgressButtonHolderKt;

import app.navigation.MenuItem2;

import network.ApiClient;
import network.ApiResponse;

public class RedeemCouponActivity extends AppCompatActivity {

    View couponContainer;
    private AlertDialog.Builder dialogBuilder;
    private EditText redeemEditText;
    private Button applyButton;
    private ApplicationLevel appLevel;
    private AppPreferences appConfig;
    /**
     * Set only when the redeem reply reports success, and reset when that success dialog is
     * confirmed, so a later failed attempt's dialog only dismisses.
     */
    private boolean couponApplied = false;
    /**
     * Read once in onCreate; it picks the endpoint, the hint, the success and empty-input
     * messages, and what OK and back do.
     */
    private boolean isWallet = false;

    /**
     * Runs on the main thread, because the task's pre and post hooks touch views; the code is sent
     * as the single request parameter.
     */
    private void redeemCode(final String code) {
        AsyncTask<Void, Void, String> redeemTask = new AsyncTask<Void, Void, String>() {

            // Stays empty when the reply cannot be parsed, or when a failure carries neither error
            // nor message, and the dialog then shows no text.
            String result = "";

            @Override
            protected String doInBackground(Void... voids) {
                // Kept when post throws IllegalStateException, so parsing then works on this
                // default response.
                ApiResponse response = new ApiResponse("", AppUtils.retryCount);
                Map<String, String> params = new HashMap<>();
                String path;

                // Course platforms use the credit-code endpoint for wallets and the v2 code
                // endpoint otherwise; other platforms use v1 whatever isWallet is.
                if (appConfig.isCoursePlatform()) {
                    if (isWallet) {
                        path = "creditcodes/redeem";
                    } else {
                        path = "v2/coupans/code";
                    }
                } else {
                    path = "v1/coupans/code";
                }
                params.put("code", code);
                try {
                    response = ApiClient.post(path, params);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A network failure returns early with the no-internet text and leaves
                    // couponApplied unchanged.
                    result = appLevel.getLocalizedString(R.string.nointernet, "nointernet");
                    return result;
                }
                try {
                    JSONObject resObj = new JSONObject(response.getBody());
                    // The flag is compared as text, so a value other than "false" counts as
                    // success, and a missing response key throws JSONException and leaves result
                    // empty.
                    if (resObj.getString("response").equals("false")) {
                        if (resObj.has("error")) {
                            result = resObj.getString("error");
                        } else if (resObj.has("message")) {
                            result = resObj.getString("message");
                        }
                    } else {
                        if (isWallet) {
                            result = appLevel.getLocalizedString(R.string.redeem_coupon_success_msg, "redeem_coupon_success_msg");
                        } else {
                            result = appLevel.getLocalizedString(R.string.access_code_success_msg, "access_code_success_msg");
                        }
                        // Written on the worker thread and read later in the dialog's OK handler
                        // on the main thread.
                        couponApplied = true;

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                applyButton.setEnabled(true);
                // Replaces the progress indicator with the localized apply label shown before the
                // request.
                DrawableButtonExtensionsKt.hideProgress(applyButton, appLevel.getLocalizedString(R.string.apply, "apply"));
                // The keyboard is hidden only when some view holds focus, since a window token is
                // needed.
                View view = RedeemCouponActivity.this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // The input is cleared after every attempt, whether it succeeded or not.
                redeemEditText.setText("");
                redeemEditText.setFocusable(true);
                applyButton.setPressed(false);
                applyButton.setEnabled(true);
                // OK is the only way out of the dialog, and the only path to the success
                // navigation.
                dialogBuilder = new AlertDialog.Builder(RedeemCouponActivity.this)
                        .setTitle("")
                        .setMessage(result)
                        .setCancelable(false)
                        .setPositiveButton(appLevel.getLocalizedString(us.zoom.core.R.string.ok, "ok"), (dialog, which) -> {
                            if (couponApplied) {
                                couponApplied = false;
                                if (isWallet) {
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("IS_COUPON_SUCCESS", true);
                                    // Result code 100 with IS_COUPON_SUCCESS true tells the
                                    // calling screen the credit code was accepted.
                                    setResult(100, returnIntent);
                                    dialog.dismiss();
                                    RedeemCouponActivity.this.finish();
                                } else {
                                    Intent intent = new Intent(RedeemCouponActivity.this, HomeActivity.class);
                                    // CLEAR_TASK together with NEW_TASK drops the existing back
                                    // stack, so home starts as the only screen.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // Opens the library tab when the org flag storeCourses is set
                                    // or on course platforms; otherwise it uses AppUtils' default
                                    // library.
                                    String defaultLibraryTab = appConfig.getOrgFlag("storeCourses") || appConfig.isCoursePlatform() ? MenuItem2.LIBRARY.name() : AppUtils.getDefaultLibrary(RedeemCouponActivity.this);
                                    intent.putExtra("GO_TO_TAB", defaultLibraryTab);
                                    dialog.dismiss();
                                    RedeemCouponActivity.this.finish();
                                    startActivity(intent);

                                }
                            } else {
                                dialog.dismiss();
                            }
                        });
                // Skips showing the dialog if the activity is already closing, so no window is
                // attached to a screen that is going away.
                if (!RedeemCouponActivity.this.isFinishing()) {
                    dialogBuilder.show();
                }

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                applyButton.setPressed(true);
                DrawableButtonExtensionsKt.showProgress(applyButton, progress -> {
                    progress.setProgressColor(-1);
                    progress.setGravity(2);
                    return Unit.INSTANCE;
                });
                // Disabled here as well as in onApplyClicked, which blocks a second submit while
                // the request runs.
                applyButton.setEnabled(false);
            }
        };

        // The parameters are ignored by doInBackground; execute uses AsyncTask's default serial
        // executor.
        redeemTask.execute(null, null, null);

    }

    /**
     * Empty input shows a message that matches the mode, and no connectivity shows the no-internet
     * message; only non-empty input with a network starts redeemCode.
     */
    private void onApplyClicked(View v) {
        String code = redeemEditText.getText().toString();
        if (code.length() > 0) {
            if (AppUtils.isNetworkConnected(this)) {
                applyButton.setEnabled(false);
                redeemCode(code);
            } else {
                Toast.makeText(this, appLevel.getLocalizedString(R.string.nointernet, "nointernet"), Toast.LENGTH_LONG).show();
            }
        } else {
            if (isWallet) {
                Toast.makeText(this, appLevel.getLocalizedString(R.string.enter_credit_code_msg, "enter_credit_code_msg"), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(RedeemCouponActivity.this, appLevel.getLocalizedString(R.string.enter_access_code_msg, "enter_access_code_msg"), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A wallet caller gets result code 100 with IS_COUPON_SUCCESS false when the user leaves
        // without redeeming.
        if (isWallet) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("IS_COUPON_SUCCESS", false);
            setResult(100, returnIntent);
            RedeemCouponActivity.this.finish();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_coupon);
        appLevel = ApplicationLevel.getInstance();
        couponContainer = findViewById(R.id.coupom_container);
        redeemEditText = findViewById(R.id.redeemCoupanEditText);
        applyButton = findViewById(R.id.applyCouponButton);
        applyButton.setText(appLevel.getLocalizedString(R.string.apply, "apply"));
        redeemEditText.setHint(appLevel.getLocalizedString(R.string.accesscodeenter, "accesscodeenter"));
        // Binds the button to this activity's lifecycle so the showProgress and hideProgress calls
        // in redeemCode can draw on it.
        ProgressButtonHolderKt.bindProgressButton(this, applyButton);
        ButtonTextAnimatorExtensionsKt.attachTextChangeAnimator(applyButton);
        ButtonTextAnimatorExtensionsKt.attachTextChangeAnimator(applyButton, config -> {
            config.setFadeInMills(200L);
            config.setFadeOutMills(200L);
            return Unit.INSTANCE;
        });
        appConfig = AppPreferences.getInstance(this);
        // isWallet keeps its false default when the extra is absent.
        if (getIntent().hasExtra("IS_WALLET")) {
            isWallet = getIntent().getBooleanExtra("IS_WALLET", false);
        }
        if (isWallet) {
            // Replaces the access-code hint set above.
            redeemEditText.setHint(appLevel.getLocalizedString(R.string.enter_credit_code, "enter_credit_code"));
        }
        applyButton.setOnClickListener(this::onApplyClicked);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu has no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
