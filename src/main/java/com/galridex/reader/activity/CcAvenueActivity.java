/*
 * Loads the server's mobile checkout page for the configured payment gateway in a WebView and
 * waits for the page to report the outcome through a JavaScript bridge. onCreate reads order and
 * buyer extras, formats the amounts and builds the checkout URL from organisation, user, session
 * and order query parameters. The page calls success, cancel or failure on the CCAvenue bridge.
 * success clears stored UTM parameters and opens PostPaymentActivity with the order details, while
 * the other two only close the screen.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.galridex.applicationlevel.ApplicationLevel;
import com.targetbatch.courses.R;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import app.util.AppPreferences;

public class CcAvenueActivity extends AppCompatActivity {

    private String email = "";
    private String phone = "";
    private String name = "";
    /**
     * paymentGateway comes from preferences; it is a path segment of the checkout URL and is
     * forwarded as PAYMENT_GATEWAY.
     */
    private String orderId, promoCode, promoDiscount, promoCodeId, paymentGateway;
    private String currencySymbol = "";
    private String totalAmount;
    private int itemCount;
    private String itemIds = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instamojo_pay);

        WebView webView = (WebView) findViewById(R.id.webview);

        ApplicationLevel appLevel = ApplicationLevel.getInstance();
        Intent intent = getIntent();

        email = intent.getStringExtra("EMAIL_ID");
        phone = intent.getStringExtra("PHONE_NUMBER");
        name = intent.getStringExtra("NAME");
        promoCode = intent.getStringExtra("PROMO_CODE");
        promoCodeId = intent.getStringExtra("PROMO_CODE_ID");
        orderId = intent.getStringExtra("ORDER_ID");
        itemCount = intent.getIntExtra("ITEM_COUNT", 1);
        itemIds = intent.getStringExtra("ITEM_IDS");

        DecimalFormat df = new DecimalFormat("#.00");
        promoDiscount = df.format(intent.getDoubleExtra("PROMO_DISCOUNT", 0));
        // Formatted to two decimals, so 250 becomes "250.00"; it is used in the success message
        // and SUB_TOTAL.
        totalAmount = df.format(intent.getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0));

        AppPreferences preferences = AppPreferences.getInstance(this);

        // Currency comes only from the org currency code, with the string resource as the fallback
        // when that code is empty.
        currencySymbol = preferences.getOrgCurrencyCode();
        if (currencySymbol.isEmpty()) {
            currencySymbol = getResources().getString(R.string.currency_symbol);
        }

        paymentGateway = preferences.getPaymentGateway();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // on ssl error, don't proceed
                handler.cancel();
            }

            // Every navigation stays inside this WebView; the outcome reaches the app only through
            // the bridge.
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
        // Registered before the first load, so page scripts can call window.CCAvenue.success(),
        // cancel() or failure() from the start.
        webView.addJavascriptInterface(new CcAvenueBridge(), "CCAvenue");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(false);

        Map<String, String> params = new HashMap<>();
        params.put("orgId", appLevel.getOrganisationId());
        params.put("userId", appLevel.getUserId());
        params.put("authToken", appLevel.getSessionId());
        params.put("mobile", "mobile");
        params.put("os", "android");
        params.put("orderId", orderId);

        // The checkout URL is the org domain's readerapi path followed by
        // /mobile/<gateway>/checkout and the query string.
        String readerBaseUrl = "https://" + preferences.getOrgDomainName() + "/readerapi";

        StringBuilder url = new StringBuilder(readerBaseUrl + "/mobile/" + paymentGateway + "/checkout");
        url.append("?");
        // Null values are skipped, and each kept pair is URL-encoded and followed by "&", so the
        // URL ends with a trailing "&". Parameter order follows HashMap iteration and is not
        // fixed.
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                url.append(param.getKey()).append("=").append(URLEncoder.encode(param.getValue())).append("&");
            }
        }

        webView.loadUrl(url.toString());
    }

    public class CcAvenueBridge {

        @JavascriptInterface
        public void success() {
            // Stored UTM parameters are cleared only when the page reports success.
            AppPreferences.getInstance(CcAvenueActivity.this).putPreference("utm_params", "");
            ApplicationLevel appLevel = ApplicationLevel.getInstance();
            String paymentSuccessMsg = appLevel.getFormattedLocalizedString(R.string.payment_success_msg, "payment_success_msg", currencySymbol, totalAmount);

            Intent intent = new Intent(CcAvenueActivity.this, PostPaymentActivity.class);
            intent.putExtra("ORDER_ID", orderId);
            intent.putExtra("RESPONSE", "success");
            intent.putExtra("MESSAGE", paymentSuccessMsg);
            intent.putExtra("PROMO_CODE", promoCode);
            intent.putExtra("PROMO_CODE_ID", promoCodeId);
            intent.putExtra("PROMO_DISCOUNT", getIntent().getDoubleExtra("PROMO_DISCOUNT", 0));
            intent.putExtra("TOTAL_PAYABLE_AMOUNT", getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0));
            intent.putExtra("SUB_TOTAL", currencySymbol + totalAmount);
            intent.putExtra("EMAIL_ID", email);
            intent.putExtra("NAME", name);
            intent.putExtra("PHONE_NUMBER", phone);
            intent.putExtra("PAYMENT_GATEWAY", paymentGateway);
            intent.putExtra("ITEM_COUNT", itemCount);
            intent.putExtra("ITEM_IDS", itemIds);
            // ITEMS is always read here as a Parcelable list from the launching intent.
            intent.putExtra("ITEMS", getIntent().getParcelableArrayListExtra("ITEMS"));

            startActivity(intent);
            finish();
        }

        @JavascriptInterface
        public void cancel() {
            finish();
        }

        @JavascriptInterface
        public void failure() {
            finish();
        }

    }
}
