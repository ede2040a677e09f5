/*
 * Runs a hosted gateway payment for an existing order. onCreate reads order, buyer and promo
 * details from the launching intent, formats the total, then starts SessionFetchTask, which asks
 * the backend for a gateway session on a background thread. If that succeeds, the returned
 * redirect URL is loaded into a JavaScript-enabled WebView. The page reports the outcome by
 * calling success, failure or cancel on the bridge object registered as "SSLCOMMERZ". success
 * forwards the collected details to PostPaymentActivity, and each of the three callbacks closes
 * this activity.
 */
package com.galridex.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.galridex.applicationlevel.ApplicationLevel;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppPreferences;
import app.util.AppUtils;
import network.ApiClient;
import network.ApiResponse;

/**
 * The fields are filled from the launching intent in onCreate and read later by the bridge
 * callbacks. The "" defaults are overwritten by getStringExtra, which returns null when an extra
 * is absent.
 */
public class SslCommerzActivity extends BasePaymentActivity {

    private WebView webView;
    private String redirectUrl;
    private Double promoDiscount;
    private String promoCodeId = "", promoCode = "", email = "", phone = "";
    private String name = "", totalPayable;
    private String currencySymbol = "";
    private ProgressBar progressBar;
    private ApplicationLevel appLevel;
    private Context context;
    private String orderId;
    private String itemIds = "";
    private int itemCount;

    // Requests the SSLCommerz gateway session and its redirect URL for the current order
    private class SessionFetchTask extends AsyncTask<Void, Void, String> {
        /**
         * Holds the raw body of a 400 reply so that onPostExecute can show the server's message to
         * the user.
         */
        String responseBody = "";

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> args = new HashMap<>();
            // This is a placeholder response with an empty body. If the call throws, this object
            // is what the status checks below see.
            ApiResponse response = new ApiResponse("", AppUtils.retryCount);
            try {
                response = ApiClient.get("/sslcommerz/" + orderId + "/session/get", args);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The result codes work as follows. "true" means the JSON status is "success"
            // (compared case-insensitively) and redirectUrl was set. "400" means an HTTP 400
            // reply. "false" covers everything else, including malformed JSON or a non-success
            // status.
            if (response.getStatusCode() == 200) {
                try {
                    JSONObject object = new JSONObject(response.getBody());
                    String status = object.getString("status");
                    if (status.equalsIgnoreCase("success")) {
                        redirectUrl = object.getString("redirectGatewayURL");
                        return "true";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return "false";
            } else if (response.getStatusCode() == 400) {
                responseBody = response.getBody();
                return "400";
            }
            return "false";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s.equals("true"))
                loadPaymentPage();
            else if (s.equals("400") && !responseBody.isEmpty()) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, responseBody, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                finish();
            }
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This only runs from onPostExecute after a "true" result, so redirectUrl has already been set
     * by the background task.
     */
    private void loadPaymentPage() {
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setBuiltInZoomControls(true);
        // No caching, plus the cleared history and cache below, makes each payment load fresh from
        // the gateway.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.clearHistory();
        webView.clearCache(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
        // The bridge is registered before loadUrl so the first page can already call
        // SSLCOMMERZ.success(), failure() or cancel().
        webView.addJavascriptInterface(new PaymentJsBridge(context), "SSLCOMMERZ");
        webView.loadUrl(redirectUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_stack);
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        appLevel = ApplicationLevel.getInstance();
        context = this;
        Intent intent = getIntent();
        email = intent.getStringExtra("EMAIL_ID");
        phone = intent.getStringExtra("PHONE_NUMBER");
        name = intent.getStringExtra("NAME");

        promoCode = intent.getStringExtra("PROMO_CODE");
        promoCodeId = intent.getStringExtra("PROMO_CODE_ID");
        orderId = intent.getStringExtra("ORDER_ID");
        // Defaults to 1 when the extra is absent.
        itemCount = intent.getIntExtra("ITEM_COUNT", 1);
        itemIds = intent.getStringExtra("ITEM_IDS");

        // US symbols force a dot decimal separator, so success can read totalPayable back with
        // Double.parseDouble. For example, 1234.5 becomes "1234.50", never "1234,50".
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        promoDiscount = intent.getDoubleExtra("PROMO_DISCOUNT", 0.0);
        totalPayable = df.format(intent.getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0.0));
        // The organisation's currency code comes from preferences first. The string resource is
        // used only when that code is empty.
        currencySymbol = AppPreferences.getInstance(this).getOrgCurrencyCode();

        if (currencySymbol.isEmpty())
            currencySymbol = getResources().getString(R.string.currency_symbol);

        // The task is started last because it reads orderId and shows progressBar, both set above.
        new SessionFetchTask().execute();
    }

    // Callbacks invoked by the gateway page through the "SSLCOMMERZ" JavaScript object
    public class PaymentJsBridge {
        Context context;

        PaymentJsBridge(Context c) {
            this.context = c;
        }

        /**
         * WebView calls JavascriptInterface methods on its own background thread, not the UI
         * thread. This callback clears the stored utm_params, builds the localized success message
         * from the symbol and formatted total, and hands every collected detail to
         * PostPaymentActivity.
         */
        @JavascriptInterface
        public void success() {
            AppPreferences.getInstance(SslCommerzActivity.this).putPreference("utm_params", "");
            String msg = appLevel.getFormattedLocalizedString(R.string.payment_success_msg, "payment_success_msg", currencySymbol, totalPayable);
            Intent intent = new Intent(SslCommerzActivity.this, PostPaymentActivity.class);
            intent.putExtra("ORDER_ID", orderId);
            intent.putExtra("RESPONSE", "success");
            intent.putExtra("MESSAGE", msg);
            intent.putExtra("PROMO_CODE", promoCode);
            intent.putExtra("PROMO_CODE_ID", promoCodeId);
            intent.putExtra("PROMO_DISCOUNT", promoDiscount);
            intent.putExtra("TOTAL_PAYABLE_AMOUNT", Double.parseDouble(totalPayable));
            // SUB_TOTAL is the currency symbol directly followed by the formatted amount, such as
            // the symbol then "250.00".
            intent.putExtra("SUB_TOTAL", currencySymbol + totalPayable);
            intent.putExtra("EMAIL_ID", email);
            intent.putExtra("NAME", name);
            intent.putExtra("PHONE_NUMBER", phone);
            intent.putExtra("PAYMENT_GATEWAY", "sslcommerz");
            intent.putExtra("ITEM_COUNT", itemCount);
            intent.putExtra("ITEM_IDS", itemIds);
            // The ITEMS list is passed straight through from this activity's own launching intent.
            intent.putExtra("ITEMS", getIntent().getParcelableArrayListExtra("ITEMS"));
            startActivity(intent);
            // Finishing here means Back from the next screen does not return to the gateway page.
            finish();
        }

        @JavascriptInterface
        public void failure() {
            // Closes the activity without showing any message.
            finish();
        }

        @JavascriptInterface
        public void cancel() {
            finish();
        }
    }
}
