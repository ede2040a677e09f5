/*
 * Shows an inline PayPal checkout button in a WebView and confirms the order with the backend.
 * onCreate reads the order, buyer and amount extras, and these must be set before loadPaymentPage
 * puts orderId into the page. The page's payment callback posts to the backend's init endpoint.
 * Its authorize callback posts to the execute endpoint and then calls PayPal.success() through the
 * JavaScript bridge. That call runs finalizePayment, which posts the orderId off the main thread.
 * On HTTP 200 it opens the post-payment screen with the order details; on any other result it
 * shows an error toast.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.galridex.applicationlevel.ApplicationLevel;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import network.ApiClient;
import network.ApiResponse;
import app.util.ApiConfig;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.ServerUrl;

public class PayPalActivity extends BasePaymentActivity {

    private WebView webView;
    private String orderId;

    private String promoCodeId="", promoCode="";

    private ApplicationLevel appLevel;

    private String email="", phoneNumber="", name="";

    private AppPreferences sessionManager;
    private String currencySymbol="";

    /**
     * Defaults to 1 when the launching intent has no ITEM_COUNT.
     */
    private int itemCount;
    private String itemIds ="";
    /**
     * The total in "#.00" form: 12.5 becomes "12.50", and 0.5 becomes ".50" because '#' drops a
     * leading zero.
     */
    private String formattedAmount;

    private void finalizePayment()
    {
        new AsyncTask<Void,Void,String>()
        {
            @Override
            protected String doInBackground(Void... voids) {

                // The response is set up front, so getStatusCode can still be read when the post
                // throws IOException.
                ApiResponse response=new ApiResponse("",AppUtils.retryCount);
                Map<String ,String> params=new HashMap<>();
                params.put("orderId",orderId);

                try {
                    response=ApiClient.post("paypal/checkout/final",params);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Only HTTP 200 counts as success. The result reaches onPostExecute as the string
                // "true" or "false".
                if(response.getStatusCode()== HttpURLConnection.HTTP_OK)
                {
                    return "true";
                }
                else return "false";

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                if(s.equals("true"))
                {
                    // On success the stored "utm_params" preference is cleared, and the
                    // post-payment screen is started before this activity finishes.
                    sessionManager.putPreference("utm_params", "");
                    String msg= appLevel.getFormattedLocalizedString(R.string.payment_success_msg,"payment_success_msg",currencySymbol,formattedAmount);
                    Intent i=new Intent(PayPalActivity.this,PostPaymentActivity.class);
                    i.putExtra("ORDER_ID",orderId);
                    i.putExtra("RESPONSE","success");
                    i.putExtra("MESSAGE",msg);
                    i.putExtra("PROMO_CODE",promoCode);
                    i.putExtra("PROMO_CODE_ID", promoCodeId);
                    // The discount and total are read again from the launching intent and default
                    // to 0.0. SUB_TOTAL joins the currency and the formatted amount, for example
                    // "$" and "12.50".
                    i.putExtra("PROMO_DISCOUNT",getIntent().getDoubleExtra("PROMO_DISCOUNT",0.0));
                    i.putExtra("TOTAL_PAYABLE_AMOUNT",getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT",0.0));
                    i.putExtra("SUB_TOTAL",currencySymbol+formattedAmount);
                    i.putExtra("EMAIL_ID",email);
                    i.putExtra("NAME",name);
                    i.putExtra("PHONE_NUMBER",phoneNumber);
                    i.putExtra("PAYMENT_GATEWAY", "paypal");
                    i.putExtra("ITEM_COUNT", itemCount);
                    i.putExtra("ITEM_IDS", itemIds);
                    i.putExtra("ITEMS", getIntent().getParcelableArrayListExtra("ITEMS"));

                    startActivity(i);
                    finish();
                }
                else {
                    // On failure only a toast is shown, and the activity stays open on the payment
                    // page.
                    Toast.makeText(PayPalActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong,"somethingwentwrong"), Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    // Exposed to the payment page as "PayPal"; called once the payment is executed
    public class PayPalJsInterface
    {
        @JavascriptInterface
        public void success()
        {
            finalizePayment();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_pal);
        appLevel=ApplicationLevel.getInstance();

        webView=(WebView)findViewById(R.id.webview);

        Intent i=getIntent();

        email=(String)i.getStringExtra("EMAIL_ID");
        phoneNumber=(String)i.getStringExtra("PHONE_NUMBER");
        name=(String)i.getStringExtra("NAME");
        promoCode = i.getStringExtra("PROMO_CODE");
        promoCodeId = i.getStringExtra("PROMO_CODE_ID");
        itemCount = i.getIntExtra("ITEM_COUNT", 1);
        itemIds = i.getStringExtra("ITEM_IDS");

        sessionManager=AppPreferences.getInstance(PayPalActivity.this);
        // Falls back to the app's currency_symbol resource when the organisation currency code is
        // empty.
        currencySymbol=sessionManager.getOrgCurrencyCode();

        if(currencySymbol.isEmpty()) currencySymbol=getResources().getString(R.string.currency_symbol);

        // This must be set before loadPaymentPage, because the init URL in the page contains it.
        this.orderId =(String)i.getStringExtra("ORDER_ID");

        DecimalFormat formatter=new DecimalFormat("#.00");
        formattedAmount =formatter.format(i.getDoubleExtra("TOTAL_PAYABLE_AMOUNT",0));

        loadPaymentPage();
    }

    public void loadPaymentPage(){

        ApiConfig instance = ApiConfig.INSTANCE;
        String baseUrl = instance.getBaseUrl(ServerUrl.BASE_URL.name());

        // payment posts the user, session and org fields to "paypal/<orderId>/payment/init" and
        // returns res.id as the PayPal payment id. onAuthorize also posts PayPal's paymentID and
        // payerID to "paypal/payment/execute", then calls PayPal.success().
        String page="<script src=\"https://www.paypalobjects.com/api/checkout.js\"></script>\n" +
                "<div id=\"paypal-button\" style=\"margin-top: 50px;\"></div>\n" +
                "<script>\n" +
                "  paypal.Button.render({\n" +
                "    env: 'production',\n" +
                "    style: {\n" +
                "        color: 'gold',   // 'gold, 'blue', 'silver', 'black'\n" +
                "        size:  'large', // 'medium', 'small', 'large', 'responsive'\n" +
                "        shape: 'rect'    // 'rect', 'pill'\n" +
                "      },\n" +
                "    payment: function(data, actions) {\n" +
                "      return actions.request.post('"+baseUrl+"paypal/"+orderId+"/payment/init"+"', {userId: '"+appLevel.getUserId()+"', authToken: '"+appLevel.getSessionId()+"', orgId: '"+appLevel.getOrganisationId()+"', mobile: 'mobile'" +"})" +
                "        .then(function(res) {\n" +
                "          return res.id;\n" +
                "        });\n" +
                "    },\n" +
                "    onAuthorize: function(data, actions) {\n" +
                "      return actions.request.post('"+baseUrl+"paypal/payment/execute"+"', {userId: '"+appLevel.getUserId()+"', authToken: '"+appLevel.getSessionId()+"', orgId: '"+appLevel.getOrganisationId()+"', mobile: 'mobile'" +"," +
                "        paymentId: data.paymentID,\n" +
                "        payerId:   data.payerID\n" +
                "      })\n" +
                "        .then(function(res) {\n" +
                "          PayPal.success();" +
                "        });\n" +
                "    }\n" +
                "  }, '#paypal-button');\n" +
                "</script>";

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels that load.
                handler.cancel();
                return;
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
                WebView newWebView = new WebView(PayPalActivity.this);
                newWebView.getSettings().setJavaScriptEnabled(true);
                newWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
                newWebView.getSettings().setSupportMultipleWindows(true);

                view.addView(newWebView);
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();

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

        webView.setVisibility(View.VISIBLE);

        // Turning off the cache and clearing history and cache means each payment page loads
        // fresh.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.clearHistory();
        webView.clearCache(true);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        // The name "PayPal" must match the page's PayPal.success() call, or finalizePayment is
        // never reached.
        webView.addJavascriptInterface(new PayPalJsInterface(), "PayPal");

        // The inline HTML loads with the backend base URL as its origin instead of a blank one.
        webView.loadDataWithBaseURL(baseUrl,page,"text/html","UTF-8",null);

    }

}
