/*
 * Runs a Cashfree checkout page inside a WebView and then sends the user to the matching
 * post-payment screen. onCreate reads order, buyer and pricing extras from the launching intent.
 * Without a payment link it first fetches one on a background task; with a link it goes straight
 * to setupWebView. The page calls back through the UpiAppHelper bridge to list UPI apps, launch
 * one and turn Back on or off, and returning from that app asks the page to show its verify UI.
 * When the page navigates to the order's final checkout URL, VerifyPaymentTask confirms it with
 * the server and openPostPayment picks the next activity.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.Subscription;
import com.galridex.reader.home.livesessions.LiveSessionsLandingPageActivity;
import com.galridex.reader.home.livesessions.LiveSessionsPostPaymentActivity;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AnalyticsTracker;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.StoreKeys;
import app.util.UpiAppHelper;
import network.ApiClient;
import network.ApiResponse;

public class CashfreeActivity extends BasePaymentActivity implements UpiAppHelper.UpiAppCallback {

    /**
     * Checkout page URL, either passed in or filled in on a worker thread by FetchPaymentLinkTask
     * before setupWebView loads it.
     */
    private String paymentLink;
    private ProgressBar progressBar;
    private WebView webView;
    private String email = "";
    private String phone = "";
    private String name = "";
    /**
     * userJson is set only by VerifyPaymentTask for a logged-out buyer, from the response's order
     * object, and is forwarded to the guest post-payment screens.
     */
    private String orderId, userJson = "", promoCode, promoCodeId = "";
    /**
     * Gateway charges added into totalAmount; stays 0 unless the PG_CHARGES extra is present.
     */
    private double pgCharges = 0;
    /**
     * country stays null unless the default country is in use, and VerifyPaymentTask sends it only
     * when it is non-null.
     */
    private String country, currencySymbol = "";
    private ApplicationLevel appLevel;
    private int itemCount;
    /**
     * Set by the mere presence of IS_SINGLE_CLICK_CHECKOUT, whatever its value; openPostPayment
     * uses it to forward ITEMS either as a Bundle or as a Parcelable list.
     */
    private boolean singleClickCheckout = false;
    private String itemIds = "";
    /**
     * Payable amount plus gateway charges, formatted with two decimals: 499.5 + 10 gives "509.50".
     * It feeds the success message, SUB_TOTAL and purchase tracking.
     */
    private String totalAmount;
    private AppPreferences prefManager;
    private Subscription subscription;
    private boolean liveSession = false;
    /**
     * Changed by the page through setBackAllowed; while it is false, onBackPressed swallows Back.
     */
    private boolean backAllowed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_instamojo_pay);

        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.webview_progress_bar);

        appLevel = ApplicationLevel.getInstance();
        Intent intent = getIntent();

        paymentLink = intent.getStringExtra("payment_link");

        email = intent.getStringExtra("EMAIL_ID");
        phone = intent.getStringExtra("PHONE_NUMBER");
        name = intent.getStringExtra("NAME");
        promoCode = intent.getStringExtra("PROMO_CODE");
        promoCodeId = intent.getStringExtra("PROMO_CODE_ID");
        orderId = intent.getStringExtra("ORDER_ID");
        itemCount = intent.getIntExtra("ITEM_COUNT", 1);
        itemIds = intent.getStringExtra("ITEM_IDS");
        currencySymbol = intent.getStringExtra("CURRENCY_SYMBOL");
        liveSession = intent.getBooleanExtra("is_live_session", false);
        // May be null; when present, openPostPayment marks the purchase as a membership and
        // forwards these details.
        subscription = intent.getParcelableExtra(StoreKeys.INSTANCE.getSubscriptionDetailsKey());

        if (intent.hasExtra("IS_SINGLE_CLICK_CHECKOUT")) {
            singleClickCheckout = true;
        }

        if (intent.hasExtra("PG_CHARGES")) {
            pgCharges = intent.getDoubleExtra("PG_CHARGES", 0);
        }


        // With "#.00" a zero integer part is dropped, so 0.5 formats as ".50" and a total of 0 as
        // ".00".
        DecimalFormat df = new DecimalFormat("#.00");
        totalAmount = df.format(intent.getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0) + pgCharges);

        prefManager = AppPreferences.getInstance(this);

        // Currency falls back in order: intent extra, then the org currency code, then the string
        // resource.
        if (currencySymbol == null || currencySymbol.isEmpty()) {
            currencySymbol = prefManager.getOrgCurrencyCode();
            if (currencySymbol.isEmpty()) {
                currencySymbol = getResources().getString(R.string.currency_symbol);
            }
        }

        if (prefManager.isUsingDefaultCountry()) {
            country = prefManager.getCountryCode();
        }

        // The WebView is set up only once a link exists, so on the fetch path setupWebView waits
        // for the task's onPostExecute.
        if (TextUtils.isEmpty(paymentLink)) {
            new FetchPaymentLinkTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            setupWebView();
        }

    }

    /**
     * Receives the value returned by window.showVerifyUI and ignores it; the call is made only for
     * its effect on the page.
     */
    private static void onJsResult(String result) {
        // do nothing
    }

    /**
     * Returns the activities that can view the given URI, copied into a new list, or an empty list
     * when the package manager gives null.
     */
    @Override
    public List<ResolveInfo> getUpiApps(String app) {
        List<ResolveInfo> list =  new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(app));
        List<ResolveInfo> queryIntentActivities = getPackageManager().queryIntentActivities(intent, 0);
        if (queryIntentActivities != null) {
            list = new ArrayList<ResolveInfo>(queryIntentActivities);
        }
        return list;
    }

    @Override
    public String getAppLabel(ApplicationInfo applicationInfo) {
        // The label is a CharSequence and is cast to String here.
        return (String) getPackageManager().getApplicationLabel(applicationInfo);
    }

    @Override
    public void setBackAllowed(Boolean allowed) {
        // Unboxes the Boolean, so a null argument throws.
        backAllowed = allowed;
    }

    /**
     * The intent is built here, but starting it is posted to the UI thread so this can be called
     * from any thread.
     */
    @Override
    public void launchUpiApp(final String packageName, final String url) {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startUpiIntent(packageName, intent);
            }
        });
    }

    /**
     * The "others.upiapp" value opens a system chooser titled "Pay with"; any other value pins the
     * intent to that package. Both use request code 9901, which onActivityResult matches.
     */
    private void startUpiIntent(String packageName, Intent intent) {
        if ("others.upiapp".equals(packageName)) {
            startActivityForResult(Intent.createChooser(intent, "Pay with"), 9901);
        } else {
            intent.setPackage(packageName);
            startActivityForResult(intent, 9901);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return with request code 9901, whatever its result code or data, asks the page to
        // show its verification UI.
        if (requestCode == 9901) {
            webView.evaluateJavascript("window.showVerifyUI()", new ValueCallback() {
                @Override
                public final void onReceiveValue(Object obj) {
                    onJsResult((String) obj);
                }
            });
        }
    }

    public void onBackPressed() {
        if (backAllowed) {
            super.onBackPressed();
        }
    }

    /**
     * Hands the download URL to whichever app can view it; only url is used.
     */
    private void openDownloadLink(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Asks the server to start checkout for orderId and stores the returned payment_link,
     * reporting "true" or "false" as a string to onPostExecute.
     */
    private class FetchPaymentLinkTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            // Built before the call so the status check below still has an object to read when the
            // post throws.
            ApiResponse response = new ApiResponse("", AppUtils.retryCount);
            Map<String, String> params = new HashMap<>();
            params.put("apiVersion", "2");
            try {
                response = ApiClient.post("/cashfree/" + orderId + "/checkout/init", params);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
            if (response.getStatusCode() == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(response.getBody());
                    // A 200 reply without payment_link, or with a body that is not JSON, falls
                    // through to "false".
                    if (jsonObject.has("payment_link")) {
                        paymentLink = jsonObject.getString("payment_link");
                        return "true";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return "false";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s.equals("true")) {
                setupWebView();
            } else {
                // On this path the purchase is still reported to analytics before the toast is
                // shown and the screen closes.
                submitPaymentDetails();
                Toast.makeText(CashfreeActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                CashfreeActivity.this.finish();
            }
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reports the purchase to AnalyticsTracker with totalAmount, subscription and store extras
     * from the launching intent; missing doubles default to 0 and missing booleans to false.
     */
    private void submitPaymentDetails() {
        AnalyticsTracker.INSTANCE.trackPurchase(
                null,
                appLevel.getPrefs().getOrgCountryCode(),
                totalAmount,
                null,
                null,
                false,
                subscription,
                getIntent().getStringExtra(StoreKeys.INSTANCE.getMembershipIdKey()),
                getIntent().getStringExtra(StoreKeys.INSTANCE.getCourseIdKey()),
                getIntent().getStringExtra(StoreKeys.INSTANCE.getPackageIdKey()),
                getIntent().getStringExtra(StoreKeys.INSTANCE.getItemPurchasedTypeKey()),
                getIntent().getDoubleExtra(StoreKeys.INSTANCE.getFinalPriceKey(), 0f),
                getIntent().getDoubleExtra(StoreKeys.INSTANCE.getAmountSavedKey(), 0f),
                getIntent().getBooleanExtra(StoreKeys.INSTANCE.getWalletCoinsAppliedKey(), false),
                getIntent().getBooleanExtra(StoreKeys.INSTANCE.getPromoCodeAppliedKey(), false),
                getIntent().getStringExtra(StoreKeys.INSTANCE.getPlanTypeKey()));
    }

    /**
     * Configures the WebView with no cache, DOM storage, JavaScript and multiple windows, then
     * wires the download, navigation and popup handlers and the Android bridge before loading
     * paymentLink. It must run on the UI thread, after paymentLink is set.
     */
    private void setupWebView() {

        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.clearHistory();
        webView.clearCache(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(false);
        // Together with allowing scripts to open windows, this routes window.open calls to
        // onCreateWindow.
        webView.getSettings().setSupportMultipleWindows(true);

        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> openDownloadLink(url, userAgent, contentDisposition, mimeType, contentLength));

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the spinner whenever any page finishes loading, including the first one
                // shown after a fetch.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // on ssl error, don't proceed
                handler.cancel();
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // the final checkout page is verified on the server instead of being shown
                if (url.contains("cashfree/" + orderId + "/checkout/final?order_id=" + orderId)) {
                    // With orderId 42, any URL containing "cashfree/42/checkout/final?order_id=42"
                    // is caught here: the WebView is hidden and the full URL is posted by
                    // VerifyPaymentTask.
                    webView.setVisibility(View.GONE);
                    new VerifyPaymentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                    return true;
                } else {
                    // All other URLs load normally in this WebView.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // Each new-window request gets a child WebView placed inside the current one and
                // handed back through the WebViewTransport in resultMsg; sendToTarget completes
                // that handoff.
                WebView newWebView = new WebView(CashfreeActivity.this);
                WebSettings settings = newWebView.getSettings();
                settings.setJavaScriptEnabled(true);
                newWebView.getSettings().setSupportZoom(true);
                newWebView.getSettings().setBuiltInZoomControls(true);
                newWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
                newWebView.getSettings().setSupportMultipleWindows(true);
                view.addView(newWebView);
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();

                // Links followed inside the popup load in the popup itself.
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;

                    }
                });
                return true;
            }


        });

        // Exposed to page scripts as window.Android; the helper calls back into this activity
        // through UpiAppCallback.
        UpiAppHelper upiAppHelper = new UpiAppHelper(this);
        webView.addJavascriptInterface(upiAppHelper, "Android");

        webView.loadUrl(paymentLink);

    }

    /**
     * Posts the intercepted final URL, adding country when known, and succeeds only on status 200
     * with a response field equal to "true".
     */
    private class VerifyPaymentTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            ApiResponse response = new ApiResponse("", AppUtils.retryCount);
            Map<String, String> params = new HashMap<>();
            if (country != null) {
                params.put("country", country);
            }

            try {
                response = ApiClient.post(urls[0], params);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (response.getStatusCode() == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(response.getBody());
                    // A missing response field throws JSONException, which also ends in "false".
                    if (jsonObject.getString("response").equals("true")) {
                        // Logged-in users already have an account, so the order object is kept
                        // only for guests.
                        if (!prefManager.isLoggedIn()) {
                            userJson = jsonObject.getJSONObject("order").toString();
                        }
                        return "true";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return "false";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressBar.setVisibility(View.GONE);
            if (s.equals("true")) {
                // UTM parameters are cleared only after the server confirms payment.
                prefManager.putPreference("utm_params", "");
                openPostPayment();
            } else {
                Toast.makeText(CashfreeActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                CashfreeActivity.this.finish();
            }
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks the next screen from login state and the live-session flag, with the checkoutV2 org
     * flag choosing between two activities in the non-live cases. finish() at the end closes this
     * screen on every branch.
     */
    private void openPostPayment() {
        Intent intent;
        if (prefManager.isLoggedIn()) {
            String paymentSuccessMsg;
            if (!liveSession) {
                paymentSuccessMsg = appLevel.getFormattedLocalizedString(R.string.payment_success_msg, "payment_success_msg", currencySymbol, totalAmount);
                boolean checkoutV2Enabled = prefManager.getOrgFlagOr("checkoutV2", false);
                if (checkoutV2Enabled) {
                    intent = new Intent(this, CheckoutV2PostPaymentActivity.class);
                } else {
                    intent = new Intent(this, PostPaymentActivity.class);
                }
                intent.putExtra("ORDER_ID", orderId);
                if (subscription != null) {
                    StoreKeys storeKeys = StoreKeys.INSTANCE;
                    intent.putExtra(storeKeys.getIsMembershipKey(), true);
                    intent.putExtra(storeKeys.getSubscriptionDetailsKey(), subscription);
                }
                intent.putExtra("RESPONSE", "success");
                // putExtras overwrites keys already set, so original extras with the same names
                // replace the values put above, and the puts that follow override the originals in
                // turn.
                intent.putExtras(getIntent().getExtras());
                intent.putExtra("MESSAGE", paymentSuccessMsg);
                intent.putExtra("PROMO_CODE", promoCode);
                intent.putExtra("PROMO_CODE_ID", promoCodeId);
                intent.putExtra("PROMO_DISCOUNT", getIntent().getDoubleExtra("PROMO_DISCOUNT", 0));
                intent.putExtra("TOTAL_PAYABLE_AMOUNT", getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0));
                intent.putExtra("SUB_TOTAL", currencySymbol + totalAmount);
                intent.putExtra("EMAIL_ID", email);
                intent.putExtra("NAME", name);
                intent.putExtra("PHONE_NUMBER", phone);
                intent.putExtra("PAYMENT_GATEWAY", "razorpay");
                intent.putExtra("ITEM_COUNT", itemCount);
                intent.putExtra("ITEM_IDS", itemIds);

                // The shape of ITEMS differs: single-click checkout forwards a Bundle, and
                // otherwise a Parcelable list.
                if (singleClickCheckout) {
                    intent.putExtra("IS_SINGLE_CLICK_CHECKOUT", true);
                    intent.putExtra("ITEMS", getIntent().getBundleExtra("ITEMS"));
                } else {
                    intent.putExtra("ITEMS", getIntent().getParcelableArrayListExtra("ITEMS"));
                }

                startActivity(intent);
            } else {
                intent = new Intent(this, LiveSessionsLandingPageActivity.class);
                // Brings an existing landing page to the top, clearing activities above it, and
                // asks it to show its bottom sheet for this order.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("ITEM_ID", getIntent().getStringExtra("ITEM_ID"));
                intent.putExtra("show_bottom_sheet", true);
                intent.putExtra("ORDER_ID", orderId);
                startActivity(intent);
            }
        } else {
            // Guest flows pass userJson so the next screen can use the order data from
            // verification.
            if (!liveSession) {
                boolean checkoutV2Enabled = prefManager.getOrgFlagOr("checkoutV2", false);
                if (checkoutV2Enabled) {
                    String paymentSuccessMsg = appLevel.getFormattedLocalizedString(R.string.payment_success_msg, "payment_success_msg", currencySymbol, totalAmount);
                    intent = new Intent(this, CheckoutV2PostPaymentActivity.class);
                    intent.putExtra("ORDER_ID", orderId);
                    intent.putExtra("MESSAGE", paymentSuccessMsg);
                    intent.putExtra("USER_JSON", userJson);
                    // As in the logged-in branch, the original extras are merged after MESSAGE and
                    // USER_JSON and replace any keys with the same names.
                    intent.putExtras(getIntent().getExtras());
                    intent.putExtra("SUB_TOTAL", currencySymbol + totalAmount);
                    intent.putExtra("TOTAL_PAYABLE_AMOUNT", getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0));
                    intent.putExtra("ITEMS", getIntent().getBundleExtra("ITEMS"));
                    startActivity(intent);
                } else {
                    String paymentSuccessMsg = appLevel.getFormattedLocalizedString(R.string.payment_success_msg, "payment_success_msg", currencySymbol, totalAmount);
                    intent = new Intent(this, SingleClickPostPaymentActivity.class);
                    intent.putExtra("ORDER_ID", orderId);
                    intent.putExtra("MESSAGE", paymentSuccessMsg);
                    intent.putExtra("USER_JSON", userJson);
                    intent.putExtras(getIntent().getExtras());
                    intent.putExtra("SUB_TOTAL", currencySymbol + totalAmount);
                    intent.putExtra("TOTAL_PAYABLE_AMOUNT", getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0));
                    intent.putExtra("ITEMS", getIntent().getBundleExtra("ITEMS"));
                    startActivity(intent);
                }
            } else {
                // Guest live-session purchases go to a separate post-payment screen with only
                // item, order and user data.
                intent = new Intent(this, LiveSessionsPostPaymentActivity.class);
                intent.putExtra("ITEM_ID", getIntent().getStringExtra("ITEM_ID"));
                intent.putExtra("USER_JSON", userJson);
                intent.putExtra("ORDER_ID", orderId);
                startActivity(intent);
            }
        }

        finish();
    }
}
