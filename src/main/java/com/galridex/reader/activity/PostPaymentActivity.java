/*
 * Finishes the checkout flow. It reads the order, amount, promo, gateway and buyer details that
 * the payment screen placed in the launching intent, shows the order id and a success line, and
 * reports the purchase to four analytics channels. The single button's label is set in onCreate,
 * or for memberships by updateGoToButton after a membership-course fetch. navigateAfterPayment
 * later compares that label with localized strings to decide where to go. The promo, amount,
 * gateway and currency fields are kept only so navigateAfterPayment can copy them into a new
 * payment intent, and both back and the toolbar up arrow return to a fresh home task.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.MembershipCourseResponse;
import com.galridex.reader.entities.Subscription;
import com.galridex.reader.home.activities.HomeActivity;
import com.targetbatch.courses.R;

import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiError;
import app.util.AnalyticsHelper;
import app.util.AnalyticsTracker;
import util.ApiClient;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.ProgressDialogHelper;
import app.util.StoreKeys;
import app.util.SupportConfig;

import app.assessment.CartDialogFragment;

import app.navigation.MenuItem2;

import app.data.DataSync;

/**
 * Shown after the user has successfully purchased content.
 */

public class PostPaymentActivity extends AppCompatActivity {

    /**
     * Its visible text doubles as state: navigateAfterPayment branches on whether it equals the
     * library label or the my-courses label, so any change to those label strings must keep both
     * places in step.
     */
    private Button goToButton;
    /**
     * These fields start with defaults, but onCreate overwrites them from intent extras;
     * getStringExtra yields null for an absent extra, so promoCode, promoCodeId and paymentGateway
     * can end up null.
     */
    private String promoCodeId = "";
    private String promoCode = "";
    private Double promoDiscount = 0.0;
    private Double totalPayableAmount = 0.0;
    private String paymentGateway = "";
    private String currencySymbol = "";
    /**
     * Chooses how the ITEMS extra is read everywhere in onCreate: a single Bundle when true, an
     * ArrayList of Bundles otherwise.
     */
    private boolean singleClickCheckout = false;
    private ApplicationLevel applicationLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        applicationLevel = ApplicationLevel.getInstance();
        
        // FLAG_SECURE is applied before the layout is set, which stops screenshots and hides the
        // window content in the recent-apps view.
        if (applicationLevel.isSecureMode()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_post_payment);
        // Requests dark status-bar icons; the bar colour itself comes from colorPrimary95 on the
        // next line.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary95));


        TextView orderIdTextView = (TextView) findViewById(R.id.orderIdText);
        TextView subTotalTextView = (TextView) findViewById(R.id.subTotalText);
        goToButton = findViewById(R.id.go_to_library_btn);
        Intent intent = getIntent();
        String message = intent.getStringExtra("MESSAGE");

        String orderId = intent.getStringExtra("ORDER_ID");
        promoCode = intent.getStringExtra("PROMO_CODE");
        boolean isMembership = intent.getBooleanExtra(StoreKeys.INSTANCE.getIsMembershipKey(), false);
        Subscription subscription = getIntent().getParcelableExtra(StoreKeys.INSTANCE.getSubscriptionDetailsKey());
        promoCodeId = intent.getStringExtra("PROMO_CODE_ID");
        promoDiscount = intent.getDoubleExtra("PROMO_DISCOUNT", 0.0);
        totalPayableAmount = intent.getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0.0);
        paymentGateway = intent.getStringExtra("PAYMENT_GATEWAY");
        String subTotal = intent.getStringExtra("SUB_TOTAL");
        String emailId = intent.getStringExtra("EMAIL_ID");
        String firstname = intent.getStringExtra("NAME");
        String phoneNumber = intent.getStringExtra("PHONE_NUMBER");
        AppPreferences appPreferences = AppPreferences.getInstance(this);

        // Despite the variable name, the value is the org currency code; the resource string is
        // used only when that code is empty, and the result is later forwarded as CURRENCY_SYMBOL.
        currencySymbol = appPreferences.getOrgCurrencyCode();
        if (currencySymbol.isEmpty()) {
            currencySymbol = getResources().getString(R.string.currency_symbol);
        }
        String supportEmail = appPreferences.getOrgString("supportEmailBCC");
        if (supportEmail.isEmpty()) {
            supportEmail = SupportConfig.supportEmail;
        }

        // Only the extra's presence counts, so even a false value turns single-click checkout on.
        if (intent.hasExtra("IS_SINGLE_CLICK_CHECKOUT")) {
            singleClickCheckout = true;
        }

        if (isMembership) {
            // The progress dialog is dismissed in both onSuccess and onError, so it does not
            // outlive the sync call.
            ProgressDialogHelper.INSTANCE.showProgress(this, Boolean.TRUE);
            ApiClient.instance.syncUserData(new ApiClient.SyncCallback() {
                @Override
                public void onSuccess(String json) {
                    ProgressDialogHelper.INSTANCE.dismiss();
                    // DataSync.syncData runs on a new plain thread to keep it off the UI thread;
                    // its JSONException is only printed, so a failed pass is silent to the user.
                    Thread t = new Thread(() -> syncUserData());
                    t.start();
                }

                @Override
                public void onError(ApiError apiError) {
                    ProgressDialogHelper.INSTANCE.dismiss();
                }

                private void syncUserData() {
                    try {
                        DataSync.syncData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Hidden until the membership-course fetch in updateGoToButton sets a label and shows
            // it again, which happens on both success and error.
            goToButton.setVisibility(View.GONE);
            updateGoToButton();
        } else {
            // Course-style orgs, detected by the platform setting or either store flag, get the
            // my-courses label, which navigateAfterPayment maps to the LIBRARY tab; all others get
            // the library label, which maps to the org's default library tab.
            if (appPreferences.isCoursePlatform() || appPreferences.getOrgFlag("storeCourses") || appPreferences.getOrgFlag("library-courses")) {
                goToButton.setText(applicationLevel.getLocalizedString(R.string.go_to_my_courses, "go_to_my_courses"));
            } else {
                goToButton.setText(applicationLevel.getLocalizedString(R.string.gotolibrary, "gotolibrary"));
            }
            goToButton.setVisibility(View.VISIBLE);
        }

        CartDialogFragment cartDialogFragment = CartDialogFragment.getInstance();
        cartDialogFragment.refresh();
        orderIdTextView.setText(applicationLevel.getFormattedLocalizedString(R.string.order_id, "order_id", (orderId)));
        // The empty-string concatenations add nothing, so the text is the payment-for string, the
        // SUB_TOTAL extra as passed and the successful string joined with no extra spacing.
        subTotalTextView.setText(getString(R.string.payment_for) + "" + subTotal + "" + getString(R.string.successful));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(applicationLevel.getLocalizedString(R.string.payment_successful, "payment_successful"));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The lambda captures the preferences and buyer details so a re-launched payment screen
        // can receive them; in the membership path updateGoToButton may replace this listener.
        goToButton.setOnClickListener(v -> navigateAfterPayment(appPreferences, emailId, firstname, phoneNumber, v));

        // Logs the purchase at totalPayableAmount; the org country code is passed both as
        // fb_currency and to Currency.getInstance, which throws IllegalArgumentException unless it
        // is a valid ISO 4217 currency code.
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        String currency = appPreferences.getOrgCountryCode();
        Bundle params = new Bundle();
        // ITEM_COUNT defaults to 1 when the extra is absent.
        params.putInt("fb_num_items", intent.getIntExtra("ITEM_COUNT", 1));
        params.putString("fb_content_type", "Product");
        params.putString("fb_content_id", intent.getStringExtra("ITEM_IDS"));
        params.putString("fb_currency", currency);
        logger.logPurchase(BigDecimal.valueOf(totalPayableAmount), Currency.getInstance(currency), params);

        // Any exception from the tracker is swallowed, so an analytics failure cannot stop the
        // success screen; the single-click path wraps its one Bundle in a one-element array, and
        // the run of nulls fills the tracker's optional arguments.
        try {
            if (singleClickCheckout) {
                Bundle itemBundle = intent.getBundleExtra("ITEMS");
                AnalyticsTracker.instance.trackBundlePurchase(new Bundle[]{itemBundle}, appPreferences.getOrgCountryCode(), String.valueOf(totalPayableAmount), null, orderId, Boolean.TRUE, subscription, null,
                        null, null, null,
                        null, null, null,
                        null, null);
            } else {
                ArrayList<Bundle> items = intent.getParcelableArrayListExtra("ITEMS");
                AnalyticsTracker.instance.trackListPurchase(items, appPreferences.getOrgCountryCode(), String.valueOf(totalPayableAmount), null, orderId, Boolean.TRUE, subscription);

            }
        } catch (Exception e) {

        }

        // Builds the same purchase in the currency, items, value and transaction_id shape and logs
        // it through AnalyticsHelper under the name purchase.
        Bundle bundle = new Bundle();
        bundle.putString("currency", appPreferences.getOrgCountryCode());
        if (singleClickCheckout) {
            Bundle itemBundle = intent.getBundleExtra("ITEMS");
            bundle.putParcelableArray("items", new Bundle[]{itemBundle});
        } else {
            ArrayList<Bundle> items = intent.getParcelableArrayListExtra("ITEMS");
            bundle.putParcelableArrayList("items", items);
        }
        bundle.putDouble("value", totalPayableAmount);
        bundle.putString("transaction_id", orderId);
        AnalyticsHelper.logEvent(this, bundle, "purchase");

        // Builds the items list for the analytics track call below. For example, one bundle with
        // item_id "c1", item_name "Intro" and price 499.0 becomes
        // {"courseId":"c1","courseName":"Intro","value":499.0}.
        JSONArray jsonArray = new JSONArray();
        if (singleClickCheckout) {
            Bundle itemBundle = intent.getBundleExtra("ITEMS");
            try {
                JSONObject jo = new JSONObject();
                jo.put("courseId", itemBundle.getString("item_id"));
                jo.put("courseName", itemBundle.getString("item_name"));
                // Bundle.getDouble returns 0.0 when price is missing, so such an item is reported
                // with value 0.
                jo.put("value", itemBundle.getDouble("price"));
                jsonArray.put(jo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ArrayList<Bundle> items = intent.getParcelableArrayListExtra("ITEMS");
            for (Bundle item : items) {
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("courseId", item.getString("item_id"));
                    jo.put("courseName", item.getString("item_name"));
                    jo.put("value", item.getDouble("price"));
                    // setupFee is added only when present and non-empty, so items without one
                    // carry just the three base keys.
                    if (item.getString("setupFee") != null && !item.getString("setupFee").isEmpty()) {
                        jo.put("setupFee", item.getString("setupFee"));
                    }
                    jsonArray.put(jo);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // The event is sent only when analytics is enabled, although the items array above is
        // built either way.
        if (applicationLevel.isAnalyticsEnabled()) {
            {
                Analytics.with(this).
                        track("purchase_completed", new Properties().putValue("value", totalPayableAmount).putValue("items", jsonArray)
                                .putValue("transaction_id", orderId));
            }
        }
    }

    /**
     * The button label decides the route. The library label opens home in a fresh task on the
     * default library tab, and the my-courses label opens it on the LIBRARY tab. Any other label
     * re-opens the gateway screen named by paymentGateway, carrying the buyer, promo and amount
     * details.
     */
    private void navigateAfterPayment(AppPreferences appPreferences, String emailId, String firstname, String phoneNumber, View v) {
        Intent intent;
        String goToTab;
        if (goToButton.getText().equals(applicationLevel.getLocalizedString(R.string.gotolibrary, "gotolibrary"))) {
            intent = new Intent(PostPaymentActivity.this, HomeActivity.class);
            // CLEAR_TASK together with NEW_TASK discards the existing back stack, so home becomes
            // the only activity in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            goToTab = AppUtils.getDefaultLibrary(this);
        } else if (goToButton.getText().equals(applicationLevel.getLocalizedString(R.string.go_to_my_courses, "go_to_my_courses"))) {
            intent = new Intent(PostPaymentActivity.this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            goToTab = MenuItem2.LIBRARY.name();
        } else {
            intent = null;
            // A null or empty gateway leaves intent null, so nothing starts and the method
            // returns; a name with no matching screen shows an alert and also stays on this
            // screen. Every name is matched ignoring case except payumoney.
            if (this.paymentGateway != null && this.paymentGateway.length() > 0) {
                if (this.paymentGateway.equals("payumoney") || this.paymentGateway.equalsIgnoreCase("payubiz")) {
                    intent = new Intent(PostPaymentActivity.this, PayuActivity.class);
                } else if (this.paymentGateway.equalsIgnoreCase("payuza")) {
                    intent = new Intent(PostPaymentActivity.this, PayuZaActivity.class);
                } else if (this.paymentGateway.equalsIgnoreCase("razorpay")) {
                    intent = new Intent(PostPaymentActivity.this, RazorPayActivity.class);
                } else if (this.paymentGateway.equalsIgnoreCase("cashfree")) {
                    intent = new Intent(PostPaymentActivity.this, CashfreeActivity.class);
                } else if (this.paymentGateway.equalsIgnoreCase("inicis")) {
                    intent = new Intent(PostPaymentActivity.this, InicisPgActivity.class);
                } else if (this.paymentGateway.equalsIgnoreCase("paytm")) {
                    intent = new Intent(PostPaymentActivity.this, PaytmActivity.class);
                } else if (this.paymentGateway.equalsIgnoreCase("instamojo")) {
                    intent = new Intent(PostPaymentActivity.this, InstamojoPayActivity.class);
                } else if (this.paymentGateway.equalsIgnoreCase("paypal")) {
                    intent = new Intent(PostPaymentActivity.this, PayPalActivity.class);
                } else if (this.paymentGateway.equalsIgnoreCase("traknpay")) {
                    intent = new Intent(PostPaymentActivity.this, TrackAndPayActivity.class);
                } else if (this.paymentGateway.equalsIgnoreCase("paystack")) {
                    intent = new Intent(PostPaymentActivity.this, PayStackActivity.class);
                } else if (this.paymentGateway.equalsIgnoreCase("stripe")) {
                    intent = new Intent(PostPaymentActivity.this, StripeActivity.class);
                } else if (this.paymentGateway.equalsIgnoreCase("xendit")) {
                    intent = new Intent(PostPaymentActivity.this, XenditActivity.class);
                } else if (this.paymentGateway.equalsIgnoreCase("shurjopay")) {
                    intent = new Intent(PostPaymentActivity.this, ShurjoPayActivity.class);
                } else if (this.paymentGateway.equalsIgnoreCase("esewa")) {
                    intent = new Intent(PostPaymentActivity.this, EsevaActivity.class);
                } else if (this.paymentGateway.equalsIgnoreCase("fedapay")) {
                    intent = new Intent(PostPaymentActivity.this, FedaPayActivity.class);
                } else if (this.paymentGateway.equalsIgnoreCase("SslCommerz")) {
                    intent = new Intent(PostPaymentActivity.this, SslCommerzActivity.class);
                } else if (this.paymentGateway.equalsIgnoreCase("ccavenue") || this.paymentGateway.equalsIgnoreCase("ccavenueuae")) {
                    intent = new Intent(PostPaymentActivity.this, CcAvenueActivity.class);
                    // Only the ccavenue screens also receive the org country code.
                    intent.putExtra("COUNTRY_CODE", appPreferences.getOrgCountryCode());
                } else {
                    AppUtils.showAlertDialog(PostPaymentActivity.this, applicationLevel.getLocalizedString(R.string.error, "error"), applicationLevel.getLocalizedString(R.string.payment_gateway_support_alert, "payment_gateway_support_alert"));
                    return;
                }
            }
            // Both checks guard the same intent; the second adds the buyer, promo, amount and
            // currency extras before the gateway screen replaces this one.
            if (intent != null) {
                intent.putExtra("paymentGateway", this.paymentGateway);
            }
            if (intent != null) {
                intent.putExtra("EMAIL_ID", emailId);
                intent.putExtra("NAME", firstname);
                intent.putExtra("PHONE_NUMBER", phoneNumber);
                intent.putExtra("PROMO_CODE", this.promoCode);
                intent.putExtra("PROMO_CODE_ID", promoCodeId);
                intent.putExtra("TOTAL_PAYABLE_AMOUNT", totalPayableAmount);
                intent.putExtra("PROMO_DISCOUNT", promoDiscount);
                intent.putExtra("CURRENCY_SYMBOL", currencySymbol);
                startActivity(intent);
                finish();
            }
            return;
        }
        // Only the two home routes reach this point, each with goToTab set, and this screen is
        // finished before home starts.
        intent.putExtra("GO_TO_TAB", goToTab);
        finish();
        startActivity(intent);
    }

    /*
     * Returns to the home screen in a fresh task, opening the default library tab.
     * */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(PostPaymentActivity.this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Uses the org's default library tab, the same tab as the library label's route in
        // navigateAfterPayment.
        intent.putExtra("GO_TO_TAB", AppUtils.getDefaultLibrary(this));
        finish();
        startActivity(intent);
    }

    /**
     * Returning true without inflating any items leaves the options menu empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /*
     * A click on the toolbar back button behaves like the back key.
     * */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the up arrow enabled in onCreate.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called only from the membership branch of onCreate. An empty membership list switches to the
     * store label, with a listener that opens home in a fresh task without a GO_TO_TAB extra. A
     * non-empty list or a failed fetch uses the my-courses label, and every outcome makes the
     * button visible.
     */
    public void updateGoToButton() {

        ApiClient.instance.fetchMembershipCourses(new ApiClient.MembershipCallback() {
            @Override
            public void onSuccess(MembershipCourseResponse response) {
                // size() <= 0 is the empty case; the new listener replaces the one set in
                // onCreate, so navigateAfterPayment is no longer called.
                if (response.getData().size() <= 0) {
                    goToButton.setText(applicationLevel.getLocalizedString(R.string.gotostore_postpayment, "gotostore_postpayment"));
                    goToButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            Intent intent = new Intent(PostPaymentActivity.this, HomeActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            finish();
                            startActivity(intent);
                        }
                    });
                } else {
                    goToButton.setText(applicationLevel.getLocalizedString(R.string.go_to_my_courses, "go_to_my_courses"));
                }
                goToButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(ApiError error) {
                // On error the button still appears, with the my-courses label, so a tap routes
                // through navigateAfterPayment to the LIBRARY tab.
                goToButton.setText(applicationLevel.getLocalizedString(R.string.go_to_my_courses, "go_to_my_courses"));
                goToButton.setVisibility(View.VISIBLE);
            }
        });
    }
}
