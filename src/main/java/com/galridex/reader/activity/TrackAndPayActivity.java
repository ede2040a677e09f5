/*
 * Starts a payment for an order: it gathers the gateway key, buyer details and a formatted amount,
 * asks the server to hash those fields, then has a WebView post the fields and hash to the payment
 * gateway. onCreate fills paymentParams and starts PaymentHashTask, whose post step calls
 * loadPaymentPage only after a 200 reply has stored paymentHash. loadPaymentPage sets up the
 * WebView, exposes PaymentJsBridge to page scripts and hands the fields to loadCheckoutForm. Pages
 * report back through the bridge: cancel and failure close the screen, and success, honored only
 * while the current page is on the app's own server, opens PostPaymentActivity.
 */
package com.galridex.reader.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.galridex.applicationlevel.ApplicationLevel;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import network.ApiClient;
import network.ApiResponse;

import app.util.ApiConfig;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.ServerUrl;

public class TrackAndPayActivity extends BasePaymentActivity {
    /**
     * Stays empty if the org config cannot be read or lacks the key, since the JSONException is
     * only logged.
     */
    private String apiKey = "";
    private WebView webView;
    private String promoCodeId = "";
    private String promoCode = "";
    private String email = "";
    private String phone = "";
    private String customerName = "";
    /**
     * The same map is what PaymentHashTask posts to the server for hashing and what
     * loadPaymentPage copies into the gateway form.
     */
    private Map<String, String> paymentParams;
    /**
     * Set on the background thread by PaymentHashTask and read by loadPaymentPage, which runs only
     * after a 200 reply has stored it.
     */
    private String paymentHash;
    private Context context;
    private ApplicationLevel appLevel;
    private ProgressDialog progressDialog;
    private String orderId;
    private String currency = "";
    private AppPreferences preferences;
    private String amount;
    private String itemIds = "";
    private int itemCount;
    private volatile String currentPageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        appLevel = ApplicationLevel.getInstance();
        preferences = AppPreferences.getInstance(this);
        // Course-platform builds take the key from the stored org config. They use the per-country
        // countryPG entry only when the default country is in use, a country code is set and the
        // checkoutV2 option is off. Other builds use the bundled merchant_key resource.
        if (preferences.isCoursePlatform()) {
            JSONObject obj;
            try {
                String countryCode = preferences.getCountryCode();
                if (preferences.isUsingDefaultCountry() && countryCode != null && !preferences.getAndroidOption("checkoutV2", false)) {
                    obj = preferences.getOrgConfig().getJSONObject("countryPG").getJSONObject(countryCode);
                } else {
                    obj = preferences.getOrgConfig();
                }
                apiKey = obj.getString("traknpayApiKey");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            apiKey = getResources().getString(R.string.merchant_key);
        }
        // An empty org currency code falls back to the currency_symbol resource; this value only
        // labels the amount in the success message and in SUB_TOTAL.
        currency = preferences.getOrgCurrencyCode();
        if (currency.isEmpty()) {
            currency = getResources().getString(R.string.currency_symbol);
        }
        context = this;
        Intent intent = getIntent();
        email = intent.getStringExtra("EMAIL_ID");
        phone = intent.getStringExtra("PHONE_NUMBER");
        customerName = intent.getStringExtra("NAME");
        promoCode = intent.getStringExtra("PROMO_CODE");
        promoCodeId = intent.getStringExtra("PROMO_CODE_ID");
        orderId = intent.getStringExtra("ORDER_ID");
        itemCount = intent.getIntExtra("ITEM_COUNT", 1);
        itemIds = intent.getStringExtra("ITEM_IDS");
        String description = intent.getStringExtra("PRODUCT_INFO");
        // Two decimals with a leading zero and a dot whatever the locale: 1500 gives "1500.00",
        // 0.5 gives "0.50".
        DecimalFormat formatter = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        Double dbl_amount = intent.getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0);
        amount = formatter.format(dbl_amount);
        paymentParams = new HashMap<>();
        paymentParams.put("api_key", apiKey);
        paymentParams.put("order_id", orderId);
        paymentParams.put("mode", "LIVE");
        paymentParams.put("amount", amount);
        paymentParams.put("currency", "INR");
        paymentParams.put("description", description);
        paymentParams.put("email", email);
        paymentParams.put("name", customerName);
        paymentParams.put("phone", phone);
        paymentParams.put("city", "Noida");
        paymentParams.put("country", "India");
        paymentParams.put("zip_code", "245205");
        // return_url is on the app's own server, which is the same origin that isReturnPage
        // requires before success is honored.
        paymentParams.put("return_url", ApiConfig.INSTANCE.getBaseUrl(ServerUrl.BASE_URL.name()) + "/mobile/traknpay/checkout/final");
        paymentParams.put("udf1", "WAP");
        new PaymentHashTask().execute();
    }

    /**
     * Builds a page whose onload handler submits a form of hidden fields by POST to the gateway,
     * so loading it sends the WebView straight on to the payment page. Keys and values are
     * HTML-escaped, so a quote or angle bracket in a name or description stays inside its value
     * attribute.
     */
    public void loadCheckoutForm(WebView wv, Collection<Map.Entry<String, String>> entries) {
        StringBuilder html = new StringBuilder();
        html.append("<html><head><meta http-equiv=\"Content-type\" value=\"text/html; charset=utf-8\"></head>");
        html.append("<body onload='form1.submit()'>");
        html.append(String.format("<form id='form1' action='%s' method='%s'>", "https://biz.traknpay.in/v2/paymentrequest", "post"));
        for (Map.Entry<String, String> entry : entries) {
            html.append(String.format("<input name='%s' type='hidden' value='%s' />", TextUtils.htmlEncode(entry.getKey()),
                    TextUtils.htmlEncode(String.valueOf(entry.getValue()))));
        }
        html.append("</form>Redirecting to payment gateway...</body></html>");
        wv.loadData(html.toString(), "text/html", "utf-8");
    }

    /**
     * Attaches the WebView client and the bridge before any content loads, since an interface
     * added with addJavascriptInterface is only visible to pages loaded afterwards. It then builds
     * the form fields.
     */
    private void loadPaymentPage() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recorded both when a page starts and when it finishes, so success compares
                // against the latest navigation.
                currentPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                currentPageUrl = url;
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.clearHistory();
        webView.clearCache(true);

        // Enable the javascript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(false);

        webView.addJavascriptInterface(new PaymentJsBridge(context), "TraknPay");

        // Copies each field, turning null or whitespace-only values into "", so a phone of " " is
        // posted as an empty value; the hash is copied unchanged.
        Map<String, String> params = new HashMap<>();
        params.put("api_key", isBlank(paymentParams.get("api_key")) ? "" : paymentParams.get("api_key"));
        params.put("mode", isBlank(paymentParams.get("mode")) ? "" : paymentParams.get("mode"));
        params.put("currency", isBlank(paymentParams.get("currency")) ? "" : paymentParams.get("currency"));
        params.put("amount", isBlank(paymentParams.get("amount")) ? "" : paymentParams.get("amount"));
        params.put("name", isBlank(paymentParams.get("name")) ? "" : paymentParams.get("name"));
        params.put("email", isBlank(paymentParams.get("email")) ? "" : paymentParams.get("email"));
        params.put("phone", isBlank(paymentParams.get("phone")) ? "" : paymentParams.get("phone"));
        params.put("city", isBlank(paymentParams.get("city")) ? "" : paymentParams.get("city"));
        params.put("country", isBlank(paymentParams.get("country")) ? "" : paymentParams.get("country"));
        params.put("zip_code", isBlank(paymentParams.get("zip_code")) ? "" : paymentParams.get("zip_code"));
        params.put("description", isBlank(paymentParams.get("description")) ? "" : paymentParams.get("description"));
        params.put("order_id", isBlank(paymentParams.get("order_id")) ? "" : paymentParams.get("order_id"));
        params.put("udf1", isBlank(paymentParams.get("udf1")) ? "" : paymentParams.get("udf1"));
        params.put("return_url", isBlank(paymentParams.get("return_url")) ? "" : paymentParams.get("return_url"));
        params.put("hash", paymentHash);

        loadCheckoutForm(webView, params.entrySet());
    }

    /**
     * True for null, empty or whitespace-only text: "  " gives true and " a " gives false.
     */
    public boolean isBlank(String str) {
        return str == null || str.trim().equals("");
    }

    /**
     * Compares scheme and host case-insensitively and the port exactly against the configured
     * server base URL, ignoring the path. An http page on the server's https host, or an https
     * page on another host, returns false. Uri.getPort gives -1 when no port is written, so an
     * explicit default port does not match a base that omits it.
     */
    private boolean isReturnPage(String url) {
        if (url == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri base = Uri.parse(ApiConfig.INSTANCE.getBaseUrl(ServerUrl.BASE_URL.name()));
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(base.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(base.getHost())
                && page.getPort() == base.getPort();
    }

    public class PaymentJsBridge {
        Context context;

        PaymentJsBridge(Context ctx) {
            context = ctx;
        }

        @JavascriptInterface
        public void cancel() {
            finish();
        }

        @JavascriptInterface
        public void failure() {
            finish();
        }

        /**
         * Does nothing unless isReturnPage accepts the current WebView page, so a call made from a
         * gateway page is ignored. When accepted, it clears the stored utm_params, builds the
         * success message from currency and the formatted amount, and forwards order, promo, buyer
         * and cart details to PostPaymentActivity.
         */
        @JavascriptInterface
        public void success() {
            if (!isReturnPage(currentPageUrl)) {
                return;
            }
            preferences.putPreference("utm_params", "");
            String responseMsg = appLevel.getFormattedLocalizedString(R.string.payment_success_msg, "payment_success_msg", currency, amount);
            Intent intent = new Intent(TrackAndPayActivity.this, PostPaymentActivity.class);
            intent.putExtra("ORDER_ID", orderId);
            intent.putExtra("RESPONSE", "success");
            intent.putExtra("MESSAGE", responseMsg);
            intent.putExtra("PROMO_CODE", promoCode);
            intent.putExtra("PROMO_CODE_ID", promoCodeId);
            // PROMO_DISCOUNT and the total are re-read as raw doubles from the launching intent.
            // SUB_TOTAL joins currency and the formatted amount directly, so "INR" and "1500.00"
            // give "INR1500.00".
            intent.putExtra("PROMO_DISCOUNT", getIntent().getDoubleExtra("PROMO_DISCOUNT", 0));
            intent.putExtra("TOTAL_PAYABLE_AMOUNT", getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0));
            intent.putExtra("SUB_TOTAL", currency + amount);
            intent.putExtra("EMAIL_ID", email);
            intent.putExtra("NAME", customerName);
            intent.putExtra("PHONE_NUMBER", phone);
            intent.putExtra("PAYMENT_GATEWAY", "traknpay");
            intent.putExtra("ITEM_COUNT", itemCount);
            intent.putExtra("ITEM_IDS", itemIds);
            ArrayList<Parcelable> cartItems = getIntent().getParcelableArrayListExtra("ITEMS");
            intent.putExtra("ITEMS", cartItems);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Shows a non-cancelable spinner and posts paymentParams to the server's hash endpoint. Back
     * on the main thread, it either opens the payment page or shows an error and closes.
     */
    private class PaymentHashTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            // The dialog is created only if none is held and shown only if not already visible, so
            // a second run does not stack dialogs.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(TrackAndPayActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(appLevel.getLocalizedString(R.string.initiating_payment, "initiating_payment"));
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            ApiResponse responseBean = new ApiResponse("", AppUtils.retryCount);
            try {
                responseBean = ApiClient.post("/traknpay/hash", paymentParams);
            } catch (IllegalStateException | IOException ex) {
                ex.printStackTrace();
            }
            // Only a 200 status counts, and the whole body is taken as the hash without parsing.
            if (responseBean.getStatusCode() == 200) {
                paymentHash = responseBean.getBody();
                return "true";
            }
            return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (result.equals("true")) {
                loadPaymentPage();
            } else {
                Toast.makeText(context, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }
}
