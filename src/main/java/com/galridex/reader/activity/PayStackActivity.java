/*
 * Runs a hosted web checkout for an order that already exists. onCreate reads the order, buyer and
 * promo details from the launching intent, then InitPaymentTask asks the server for an
 * authorization URL for that order id. loadCheckoutPage opens that URL in the WebView. When the
 * page navigates to the checkout-final path, the client takes the payment reference from the URL
 * and passes it to VerifyPaymentTask. A verified payment leads to openSuccessPage, which forwards
 * the data to PostPaymentActivity; a failed init or verification shows a generic toast and
 * finishes the activity. The fields are shared by onCreate, both tasks and the WebView callbacks,
 * so onCreate must fill them before the first task runs.
 */
package com.galridex.reader.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.galridex.applicationlevel.ApplicationLevel;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppPreferences;
import app.util.AppUtils;
import network.ApiClient;
import network.ApiResponse;

public class PayStackActivity extends BasePaymentActivity {

    private int itemCount;
    private String itemIds;
    private ApplicationLevel appLevel;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Taken from the final checkout URL and sent to the server for verification.
     */
    private String paymentReference;
    /**
     * Written by InitPaymentTask on its background thread and read in onPostExecute on the main
     * thread.
     */
    private String authorizationUrl;
    /**
     * Total payable amount with two decimals in the default locale, e.g. 1234.5 gives "1234.50"
     * and 0.5 gives ".50", because the "#.00" pattern drops a zero integer part.
     */
    private String formattedAmount;


    /**
     * These start empty but onCreate overwrites them with intent extras, so an absent extra leaves
     * null here.
     */
    private String promoCodeId = "";
    private String promoCode = "";
    private String email = "";
    private String phone = "";
    private String customerName = "";
    private String currencySymbol = "";
    /**
     * Used in the init request path and passed on to the success screen.
     */
    private String orderId;


    /**
     * Installs a client that watches navigation, then configures the WebView and loads the page.
     * The progress bar shown by InitPaymentTask stays visible until the first page finishes.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadCheckoutPage(String url) {

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                return;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Pages with certificate errors are not loaded.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Checkout finished: the payment reference is the value of the second query parameter
                if (url.contains("s/paystack/checkout/final")) {
                    // Needs an "&" followed by a "name=value" pair, e.g.
                    // "...final?trxref=A1&reference=B2" splits into two parts and the second
                    // yields "B2".
                    String reference[] = url.split("&");
                    String refArray[] = reference[1].split("=");
                    paymentReference = refArray[1];

                    // Hiding the page stops further input on the checkout while verification runs.
                    webView.setVisibility(View.GONE);
                    new VerifyPaymentTask().execute(paymentReference);

                    // Returning true keeps the WebView from loading the final URL itself.
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setBuiltInZoomControls(true);
        // The cache is disabled and cleared, so each checkout starts from a fresh page.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.clearHistory();
        webView.clearCache(true);

        // The checkout page needs JavaScript.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(false);

        webView.loadUrl(url);
    }

    /**
     * Builds the PostPaymentActivity intent from the fields set in onCreate and the launching
     * intent's extras. It then finishes, so back navigation does not return to the checkout.
     */
    private void openSuccessPage() {
        AppPreferences.getInstance(this).putPreference("utm_params", "");
        String message = appLevel.getFormattedLocalizedString(R.string.payment_success_msg, "payment_success_msg", currencySymbol, formattedAmount);
        Intent paymentSuccess = new Intent(PayStackActivity.this, PostPaymentActivity.class);
        paymentSuccess.putExtra("ORDER_ID", orderId);
        paymentSuccess.putExtra("RESPONSE", "success");
        paymentSuccess.putExtra("MESSAGE", message);
        paymentSuccess.putExtra("PROMO_CODE", promoCode);
        paymentSuccess.putExtra("PROMO_CODE_ID", promoCodeId);
        paymentSuccess.putExtra("PROMO_DISCOUNT", getIntent().getDoubleExtra("PROMO_DISCOUNT", 0d));
        paymentSuccess.putExtra("TOTAL_PAYABLE_AMOUNT", getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0d));
        // A display string that joins symbol and amount with no space, e.g. "X" and "99.00" give
        // "X99.00".
        paymentSuccess.putExtra("SUB_TOTAL", currencySymbol + formattedAmount);
        paymentSuccess.putExtra("EMAIL_ID", email);
        paymentSuccess.putExtra("NAME", customerName);
        paymentSuccess.putExtra("PHONE_NUMBER", phone);
        paymentSuccess.putExtra("PAYMENT_GATEWAY", "paystack");
        paymentSuccess.putExtra("ITEM_COUNT", itemCount);
        paymentSuccess.putExtra("ITEM_IDS", itemIds);
        // The item parcelables are passed through unchanged.
        ArrayList<Parcelable> items = getIntent().getParcelableArrayListExtra("ITEMS");
        paymentSuccess.putExtra("ITEMS", items);
        startActivity(paymentSuccess);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_stack);

        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progress_bar);

        Intent paymentIntent = getIntent();
        email = paymentIntent.getStringExtra("EMAIL_ID");
        phone = paymentIntent.getStringExtra("PHONE_NUMBER");
        customerName = paymentIntent.getStringExtra("NAME");
        promoCode = paymentIntent.getStringExtra("PROMO_CODE");
        promoCodeId = paymentIntent.getStringExtra("PROMO_CODE_ID");
        orderId = paymentIntent.getStringExtra("ORDER_ID");
        // Defaults to 1 item when the extra is absent.
        itemCount = paymentIntent.getIntExtra("ITEM_COUNT", 1);
        itemIds = paymentIntent.getStringExtra("ITEM_IDS");
        appLevel = ApplicationLevel.getInstance();
        DecimalFormat df = new DecimalFormat("#.00");
        formattedAmount = df.format(paymentIntent.getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0d));

        // The organisation currency code takes precedence; the resource symbol is used only when
        // the code is empty.
        currencySymbol = AppPreferences.getInstance(this).getOrgCurrencyCode();
        if (currencySymbol.isEmpty()) {
            currencySymbol = getResources().getString(R.string.currency_symbol);
        }

        // Starts the init request at once; nothing is shown but the progress bar until it returns.
        new InitPaymentTask().execute();
    }

    /**
     * Fetches the checkout authorization URL for orderId.
     */
    private class InitPaymentTask extends AsyncTask<Void, Void, String> {

        protected void onPreExecute() {

            progressBar.setVisibility(View.VISIBLE);
        }

        protected String doInBackground(Void... voids) {

            // A placeholder response used when the request throws, so the status check below still
            // has an object to read.
            ApiResponse response = new ApiResponse("", AppUtils.retryCount);
            Map<String, String> paramsMap = new HashMap<>();

            try {
                String url = "/paystack/" + orderId + "/request/get";
                response = ApiClient.get(url, paramsMap);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

            int code = response.getStatusCode();
            String resultmsg = response.getBody();

            // Expects a body like {"data":{"authorization_url":...}}; a missing key or bad JSON
            // falls through to "false".
            if (code == 200) {
                try {
                    JSONObject resultJson = new JSONObject(resultmsg);
                    JSONObject data = resultJson.getJSONObject("data");
                    authorizationUrl = data.getString("authorization_url");
                    return "true";
                } catch (JSONException ignore) {
                    ignore.printStackTrace();
                }
            }

            return "false";
        }

        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            // On success the progress bar stays visible until the checkout page's onPageFinished
            // hides it.
            if (result.equals("true")) {
                loadCheckoutPage(authorizationUrl);
            } else {
                Toast.makeText(PayStackActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Posts the payment reference to the server, which reports whether the payment succeeded.
     */
    private class VerifyPaymentTask extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        protected String doInBackground(String... strings) {
            ApiResponse response = new ApiResponse("", AppUtils.retryCount);
            Map<String, String> paramsMap = new HashMap<>();
            // The reference taken from the final checkout URL is the only parameter.
            paramsMap.put("reference", strings[0]);

            try {
                response = ApiClient.post("paystack/checkout/final", paramsMap);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

            // Only a 200 response whose "response" field reads "true" counts as success; any other
            // status, value or parse error gives "false".
            if (response.getStatusCode() == 200) {
                String resultmsg = response.getBody();
                try {
                    JSONObject resultJson = new JSONObject(resultmsg);
                    String success = resultJson.getString("response");
                    if (success.equals("true")) {
                        return "true";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return "false";
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The progress bar is hidden in both outcomes, before moving on or finishing.
            progressBar.setVisibility(View.GONE);

            if (result.equals("true")) {
                openSuccessPage();
            } else {
                Toast.makeText(PayStackActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }
}
