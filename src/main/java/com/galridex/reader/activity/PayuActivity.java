/*
 * Takes customer and order details from the launching intent, picks a merchant key and hash path
 * from app or organisation config, and fetches a server-computed hash on a background task. Once
 * the hash arrives, it builds an auto-submitting HTML form in a full-screen WebView. Control runs
 * onCreate, then FetchHashTask, then setupWebView, then postPaymentForm. The form needs the shared
 * hash field, so it is built only after a successful fetch. UPI links from the gateway page go to
 * external apps, and the page reports the outcome through a JavaScript bridge that opens a
 * post-payment screen or closes the activity.
 */
package com.galridex.reader.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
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
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppPreferences;
import app.util.ApiConfig;
import app.util.AppUtils;
import app.util.ServerUrl;
import network.ApiClient;
import network.ApiResponse;

public class PayuActivity extends BasePaymentActivity {


    private WebView webView;

    private ApplicationLevel appLevel;
    private String merchantKey = "";
    private String baseUrl = "";
    /**
     * Filled from intent extras in onCreate and read later by the hash task and the bridge;
     * customerName must be non-null, because onCreate and the task split it.
     */
    private String customerName = "", email = "", phone = "", orderId = "",productInfo = "";
    private String promoCode = "";
    private String promoCodeId = "";
    private String currencySymbol = "";
    private String amountText;
    /**
     * Built in onCreate and read by setupWebView. setupWebView writes "key" from merchantKey and
     * adds "service_provider" itself rather than copying them from here.
     */
    private Map<String,String> paymentParams;
    /**
     * Written from the response body in doInBackground and read on the main thread by
     * setupWebView, which runs only from onPostExecute after a 200 response.
     */
    private String hash;
    private String hashPath;
    private AppPreferences config;
    /**
     * Shared by the hash task and the WebViewClient; reset to null after dismissal so that
     * onPreExecute builds a new dialog next time.
     */
    private ProgressDialog progressDialog;
    private int itemCount;
    private String itemIds = "";

    /**
     * Set true only on the course platform when the gateway string equals "payumoney" ignoring
     * case. It selects the key field, hash path, callback URLs and the extra "service_provider"
     * parameter.
     */
    boolean isPayuMoney = false;



    /**
     * Called only from onPostExecute after the hash is stored; the form is posted to the resource
     * base URL plus "/_payment".
     */
    private void setupWebView() {
        String endpoint = baseUrl.concat("/_payment");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);

                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                // ignore
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancelling the handler aborts a load that hits a certificate error instead of
                // continuing it.
                sslErrorHandler.cancel();
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url.startsWith("intent://") || url.startsWith("upi://")) {
                    openUpiApp(url);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(webView, url);
                }
            }
        });

        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setBuiltInZoomControls(true);
        // No-cache mode plus the history and cache clearing below means each session loads the
        // gateway page fresh.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.clearHistory();
        webView.clearCache(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(false);
        WebView.setWebContentsDebuggingEnabled(true);
        // Exposed to page scripts as the global object PayUMoney, whose success, failure and
        // cancel methods end this activity.
        webView.addJavascriptInterface(new PaymentJsBridge(),"PayUMoney");

        // Every copied value is normalised to "" when null or whitespace, so a missing phone extra
        // is posted as an empty field, never as the text "null".
        Map<String,String> params = new HashMap<>();

        params.put("key",merchantKey);
        params.put("hash", hash);
        params.put("txnid", isBlank(paymentParams.get("txnid")) ? "" : paymentParams.get("txnid"));
        if(isPayuMoney) {
            params.put("service_provider","payu_paisa");
        }
        params.put("amount", isBlank(paymentParams.get("amount")) ? "" : paymentParams.get("amount"));
        params.put("firstname", isBlank(paymentParams.get("firstname")) ? "" :  paymentParams.get("firstname"));
        params.put("email", isBlank(paymentParams.get("email")) ? "" : paymentParams.get("email"));
        params.put("phone", isBlank(paymentParams.get("phone")) ? "" : paymentParams.get("phone"));
        params.put("productinfo", isBlank(paymentParams.get("productinfo")) ? "" : paymentParams.get("productinfo"));
        params.put("surl", isBlank(paymentParams.get("surl")) ? "" : paymentParams.get("surl"));
        params.put("furl", isBlank(paymentParams.get("furl")) ? "" : paymentParams.get("furl"));
        params.put("curl", isBlank(paymentParams.get("curl")) ? "" : paymentParams.get("curl"));
        params.put("udf1", isBlank(paymentParams.get("udf1")) ? "" : paymentParams.get("udf1"));
        params.put("udf2", isBlank(paymentParams.get("udf2")) ? "" : paymentParams.get("udf2"));
        params.put("udf3", isBlank(paymentParams.get("udf3")) ? "" : paymentParams.get("udf3"));
        params.put("udf4", isBlank(paymentParams.get("udf4")) ? "" : paymentParams.get("udf4"));
        // The entry set of a HashMap has no fixed order, so the hidden inputs appear in arbitrary
        // order; a form post matches fields by name.
        postPaymentForm(webView, endpoint, params.entrySet());


    }

   
    /**
     * True for null, "" and whitespace-only text such as "   ".
     */
    public boolean isBlank(String value) {
        if(value == null || value.trim().equals("")) return true;
        return false;
    }

    /**
     * Chooses a target app by checking the URL for known package names in a fixed order, with the
     * first match winning. With no match the package is "", so no package is set and the system
     * picks a handler.
     */
    public void openUpiApp(String url) {
        String packageName = "in.org.npci.upiapp";
        if(url.contains("in.org.npci.upiapp")) {
            packageName = "in.org.npci.upiapp";
        }
        else if(url.contains("com.google.android.apps.nbu.paisa.user")) {
            packageName = "com.google.android.apps.nbu.paisa.user";
        }
        else if(url.contains("com.phonepe.app")) {
            packageName = "com.phonepe.app";
        }
        else if(url.contains("net.one97.paytm")) {
            packageName = "net.one97.paytm";
        }
        else {
            packageName = "";
        }

        String intentUri = "";
        int queryStart = url.indexOf("?");
        int queryEnd = url.indexOf("&/");
        if (queryEnd < queryStart) queryEnd = url.indexOf("#", queryStart);
        if (queryEnd < queryStart) queryEnd = url.length();
        if(url.startsWith("intent://") && queryStart >= 0) {
            intentUri = "upi://pay" + url.substring(queryStart, queryEnd);
        }
        else {
            intentUri = url;
        }

        // If no app can handle the URI, startActivity throws; the toast is shown and the payment
        // page stays open.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(intentUri));
            if (!packageName.isEmpty()) {
                intent.setPackage(packageName);
            }

            startActivity(intent);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            Toast.makeText(getApplicationContext(),"Coudln't open",Toast.LENGTH_SHORT).show();
        }
    }




    /**
     * Reads config and intent extras, fills the shared fields, then starts the hash fetch. The
     * task must start last, because its background step reads those fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView = new WebView(this);
        setContentView(webView);


        appLevel = ApplicationLevel.getInstance();
        config = AppPreferences.getInstance(this);
        String pg;
        if(config.isCoursePlatform()) {
            pg = config.getPaymentGateway();
        }
        else {
            pg = config.getOrgString("paymentGateway");
        }

        // On the course platform the key comes from org config JSON. It comes from the per-country
        // "countryPG" entry only when the default country is in use, a country code exists and the
        // "checkoutV2" flag is off. pg must be non-null here. A missing JSON key shows a toast and
        // returns before any hash request. Elsewhere isPayuMoney stays false and the key comes
        // from resources.
        if (config.isCoursePlatform()) {
            try {
                JSONObject jsonObject;

                String cc = config.getCountryCode();
                if (config.isUsingDefaultCountry() && cc != null && !config.getOrgFlagOr("checkoutV2", false)) {
                    JSONObject countryPg = config.getOrgConfig().getJSONObject("countryPG");
                    jsonObject = countryPg.getJSONObject(cc);
                } else {
                    jsonObject = config.getOrgConfig();
                }

                if (pg.equalsIgnoreCase("payumoney")) {
                    isPayuMoney = true;
                    merchantKey = jsonObject.getString("payumoneyKey");

                } else {
                    isPayuMoney = false;
                    merchantKey = jsonObject.getString("payubizKey");
                }
            }
            catch(JSONException exception) {
                exception.printStackTrace();
                Toast.makeText(this, appLevel.getLocalizedString(R.string.somethingwentwrong,"somethingwentwrong"), Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        }
        else {
            merchantKey = this.getResources().getString(R.string.merchant_key);
        }

        hashPath = isPayuMoney ? "/payum/hash" : "/payub/hash";

        // Used only by setupWebView to build the form action URL.
        baseUrl = this.getResources().getString(R.string.base_url);

        // get customer info
        Intent intent = getIntent();

        email = intent.getStringExtra("EMAIL_ID");
        phone = intent.getStringExtra("PHONE_NUMBER");
        customerName = intent.getStringExtra("NAME");
        promoCode = intent.getStringExtra("PROMO_CODE");
        promoCodeId = intent.getStringExtra("PROMO_CODE_ID");


        orderId = intent.getStringExtra("ORDER_ID");
        productInfo = intent.getStringExtra("PRODUCT_INFO");
        // Defaults to 1 when the extra is absent; it is only passed on to PostPaymentActivity.
        itemCount = intent.getIntExtra("ITEM_COUNT", 1);
        itemIds = intent.getStringExtra("ITEM_IDS");

        // currency symbol
        currencySymbol = config.getOrgCurrencyCode();
        // Falls back to the resource symbol when the organisation has no currency code.
        if(currencySymbol.isEmpty()) {
            currencySymbol = this.getResources().getString(R.string.currency_symbol);
        }


        // total amount
        double payableAmount = intent.getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0);
        // US symbols force "." as the decimal separator whatever the device locale, so 499.5
        // becomes "499.50" and a missing amount becomes "0.00".
        DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        amountText = decimalFormat.format(payableAmount);

        paymentParams = new HashMap<>();
        paymentParams.put("key",merchantKey);
        paymentParams.put("txnid",orderId);
        paymentParams.put("amount",amountText);
        // Only the text before the first space is sent, so "first last" becomes "first" and an
        // empty name stays "".
        paymentParams.put("firstname", customerName.split(" ")[0]);
        paymentParams.put("email", email);
        paymentParams.put("phone", phone);
        paymentParams.put("udf1", appLevel.getOrganisationId());
        paymentParams.put("udf2", orderId);
        paymentParams.put("udf3", appLevel.getUserId());
        paymentParams.put("udf4","WAP");
        // Callback URLs hang off the API base URL and use different paths for each key choice.
        if(isPayuMoney) {
            paymentParams.put("service_provider","payu_paisa");
            paymentParams.put("surl", ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()) + "payum/checkout/final");
            paymentParams.put("furl", ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()) + "payum/checkout/failure");
            paymentParams.put("curl", ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()) + "payum/checkout/cancel");
        }
        else {
            paymentParams.put("surl", ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()) + "payub/mobile/checkout/final");
            paymentParams.put("furl", ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()) + "payub/checkout/failure");
            paymentParams.put("curl", ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()) + "payub/checkout/cancel");
        }

        // product info is cut to at most 100 characters
        String newProductInfo = ((productInfo.length() > 100) ? productInfo.substring(0, 100) : productInfo);

        // Writing the truncated text back to the field means the hash request in FetchHashTask and
        // the form send identical product info.
        productInfo = newProductInfo;
        paymentParams.put("productinfo",newProductInfo);

        FetchHashTask fetchHashTask = new FetchHashTask();
        fetchHashTask.execute();


    }
    /**
     * method that submits the given form to the specified url using POST method
     *
     * @param webView The web view on which to submit form
     * @param url     The URL to which to send the post request
     * @param params  The URL parameters to be posted
     */

    public void postPaymentForm(WebView webView, String url, Collection<Map.Entry<String, String>> params) {
        // The body onload handler submits form1 at once, so the page posts to url without user
        // input. Values are HTML-encoded so quotes cannot break the value attribute; names are
        // inserted as given.
        StringBuilder sb = new StringBuilder()
                .append("<html><head><meta http-equiv=\"Content-type\" value=\"text/html; charset=utf-8\"></head>")
                .append("<body onload='form1.submit()'>")
                .append(String.format("<form id='form1' action='%s' method='%s'>", url,"post"));
        for (Map.Entry<String, String> param : params)
            sb.append(String.format("<input name='%s' type='hidden' value='%s' />", param.getKey(),
                    TextUtils.htmlEncode(String.valueOf(param.getValue()))));
        sb.append("</form>Redirecting to payment gateway...</body></html>");
        webView.loadData(sb.toString(), "text/html", "utf-8");
    }

    private class FetchHashTask extends AsyncTask<Void, Void, String> {

        /**
         * Sends the same order fields as the form, apart from the callback URLs and
         * service_provider, to hashPath. If the post throws, response keeps the status from its
         * initial AppUtils.DEFAULT_STATUS_CODE construction. Only status 200 stores the body as
         * hash and returns "true".
         */
        protected String doInBackground(Void... urls) {
            ApiResponse response = new ApiResponse("", AppUtils.DEFAULT_STATUS_CODE);

            Map<String, String> map = new HashMap<>();
            map.put("key", merchantKey);
            map.put("txnid", orderId);
            map.put("amount", amountText);
            map.put("firstname", customerName.split(" ")[0]);
            map.put("email", email);
            map.put("phone", phone);

            map.put("udf1", appLevel.getOrganisationId());
            map.put("udf2", orderId);
            map.put("udf3", appLevel.getUserId());
            map.put("udf4","WAP");

            map.put("productinfo", productInfo);
            try {
                response = ApiClient.post(hashPath, map);
            } catch (IllegalStateException  | IOException e) {
                e.printStackTrace();
            }

            if(response.getStatusCode() == 200) {
                hash = response.getBody();
                return "true";
            }
            else return "false";

        }

        /**
         * Dismisses the spinner first, then builds the payment form on success; on failure it
         * shows a toast and closes the activity.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }


            if(result.equals("true")) {
                setupWebView();
            }
            else {
                Toast.makeText(PayuActivity.this,appLevel.getLocalizedString(R.string.somethingwentwrong,"somethingwentwrong"),Toast.LENGTH_LONG).show();
                finish();
            }
        }

        @Override
        protected void onPreExecute() {
            // Created lazily and made non-cancellable so the user cannot dismiss it while the hash
            // request is running.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(PayuActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(appLevel.getLocalizedString(R.string.initiating_payment,"initiating_payment"));
            }

            if(!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

    }
    public class PaymentJsBridge {
        /**
         * method that is called from the javascript when the payment is successful and is about to redirected to android app
         */
        @JavascriptInterface
        public void success() {
            // Clears the stored "utm_params" preference before leaving for the result screen.
            config.putPreference("utm_params","");
            String successMessage =  appLevel.getFormattedLocalizedString(R.string.payment_success_msg,"payment_success_msg", currencySymbol, amountText);
            // Carries the order, customer and amount details to PostPaymentActivity. Promo
            // discount, total and items are re-read from the original intent, not recomputed here.
            Intent intent = new Intent(PayuActivity.this, PostPaymentActivity.class);
            intent.putExtra("ORDER_ID", orderId);
            intent.putExtra("RESPONSE", "success");
            intent.putExtra("MESSAGE", successMessage);
            intent.putExtra("PROMO_CODE",promoCode);
            intent.putExtra("PROMO_CODE_ID", promoCodeId);
            intent.putExtra("PROMO_DISCOUNT", getIntent().getDoubleExtra("PROMO_DISCOUNT", 0));
            intent.putExtra("TOTAL_PAYABLE_AMOUNT", getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0));
            // A display string such as the currency symbol followed by "499.50".
            intent.putExtra("SUB_TOTAL", currencySymbol + amountText);

            intent.putExtra("EMAIL_ID",email);
            intent.putExtra("NAME",customerName);
            intent.putExtra("PHONE_NUMBER",phone);

            intent.putExtra("PAYMENT_GATEWAY", "payumoney");
            intent.putExtra("ITEM_COUNT", itemCount);
            intent.putExtra("ITEM_IDS", itemIds);
            intent.putExtra("ITEMS",getIntent().getParcelableArrayListExtra("ITEMS"));
            startActivity(intent);
            // Finishing removes the gateway page, so Back from the result screen does not return
            // to it.
            finish();
        }

        /**
         * method called when the payment failed on the javascript side
         */
        @JavascriptInterface
        public void failure() {
            // Closes the activity without passing any result on.
            finish();
        }

        /**
         * method called when the payment was cancelled on the javascript side
         */
        @JavascriptInterface
        public void cancel() {
            // Same as failure: the activity simply closes.
            finish();
        }

    }

}
