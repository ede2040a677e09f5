/*
 * Starts a Paytm SDK transaction for an order that already exists. onCreate resolves the merchant
 * id, reads the order and buyer details from the launching intent and formats the amount, then
 * TxnTokenTask asks the server for a transaction token for the order. With a token,
 * startPaytmTransaction builds the SDK order with a callback URL on the organisation's domain and
 * starts the payment page. The SDK callback then decides the outcome: response code "01" opens
 * PostPaymentActivity through openSuccessPage, and other codes close the activity, showing the
 * gateway message when the status is a failure. A failed token request shows a generic toast and
 * finishes.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.WindowManager;
import android.widget.Toast;

import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.paytm.pgsdk.TransactionManager;
import com.galridex.applicationlevel.ApplicationLevel;
import com.targetbatch.courses.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppPreferences;
import app.util.EventLogger;
import network.ApiClient;
import network.ApiResponse;

public class PaytmActivity extends BasePaymentActivity {

    private int itemCount;
    private String itemIds;
    /**
     * Resolved in onCreate from the org config or a string resource; stays null if the config
     * lookup throws.
     */
    private String merchantId;
    private AppPreferences preferences;
    /**
     * Written by TxnTokenTask on a background thread and read by startPaytmTransaction after
     * onPostExecute.
     */
    private String txnToken;
    /**
     * Passed to the SDK's startTransaction.
     */
    Integer requestCode = 2;
    private String promoCodeId = "";
    private ApplicationLevel appLevel;
    private String promoCode = "";
    private String email = "";
    private String phone = "";
    private String customerName = "";
    private String orderId;
    private String currencySymbol = "";
    private String formattedAmount;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.requestCode.intValue();
    }


    /**
     * Used by the SDK callbacks to end the activity.
     */
    private void closeActivity() {
        finish();
    }

    /**
     * Builds the PostPaymentActivity intent from the fields set in onCreate and the launching
     * intent's extras, then finishes so back navigation skips the payment screen.
     */
    private void openSuccessPage() {
        preferences.putPreference("utm_params", "");
        String message = appLevel.getFormattedLocalizedString(R.string.payment_success_msg, "payment_success_msg", currencySymbol, formattedAmount);
        Intent paymentSuccess = new Intent(PaytmActivity.this, PostPaymentActivity.class);
        paymentSuccess.putExtra("ORDER_ID", orderId);
        paymentSuccess.putExtra("RESPONSE", "success");
        paymentSuccess.putExtra("MESSAGE", message);
        paymentSuccess.putExtra("PROMO_CODE", promoCode);
        paymentSuccess.putExtra("PROMO_CODE_ID", promoCodeId);
        paymentSuccess.putExtra("PROMO_DISCOUNT", getIntent().getDoubleExtra("PROMO_DISCOUNT", 0d));
        paymentSuccess.putExtra("TOTAL_PAYABLE_AMOUNT", getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0d));
        // Symbol and amount joined with no space, e.g. "X" and "250.00" give "X250.00".
        paymentSuccess.putExtra("SUB_TOTAL", currencySymbol + formattedAmount);
        paymentSuccess.putExtra("EMAIL_ID", email);
        paymentSuccess.putExtra("NAME", customerName);
        paymentSuccess.putExtra("PHONE_NUMBER", phone);
        // Marks the forwarded data with the gateway value "paytm".
        paymentSuccess.putExtra("PAYMENT_GATEWAY", "paytm");
        paymentSuccess.putExtra("ITEM_COUNT", itemCount);
        paymentSuccess.putExtra("ITEM_IDS", itemIds);
        ArrayList<Parcelable> items = getIntent().getParcelableArrayListExtra("ITEMS");
        paymentSuccess.putExtra("ITEMS", items);
        startActivity(paymentSuccess);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_razor_pay);
        // Keeps the soft keyboard hidden when the activity opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        appLevel = ApplicationLevel.getInstance();

        preferences = AppPreferences.getInstance(this);
        // On the course platform the merchant id comes from the org config JSON; otherwise it
        // comes from the "mid" string resource.
        if (preferences.isCoursePlatform()) {
            try {
                String countryCode = preferences.getCountryCode();
                JSONObject payStackConfig = preferences.getOrgConfig();


                // The per-country entry replaces the top-level config only when the default
                // country is in use, a country code is known and "checkoutV2" is off. For example,
                // country code C reads countryPG, then C, then paytmMerchantId.
                if (preferences.isUsingDefaultCountry()) {
                    if (countryCode != null && !preferences.getOrgFlagOr("checkoutV2", false)) {
                        payStackConfig = payStackConfig.getJSONObject("countryPG").getJSONObject(countryCode);
                    }
                }

                merchantId = payStackConfig.getString("paytmMerchantId");
            } catch (JSONException e) {
                // A missing key leaves merchantId null, and the flow continues.
                e.printStackTrace();
            }
        } else {
            merchantId = getResources().getString(R.string.mid);
        }

        Intent paymentIntent = getIntent();

        email = paymentIntent.getStringExtra("EMAIL_ID");
        phone = paymentIntent.getStringExtra("PHONE_NUMBER");
        customerName = paymentIntent.getStringExtra("NAME");
        promoCode = paymentIntent.getStringExtra("PROMO_CODE");
        promoCodeId = paymentIntent.getStringExtra("PROMO_CODE_ID");
        orderId = paymentIntent.getStringExtra("ORDER_ID");
        itemCount = paymentIntent.getIntExtra("ITEM_COUNT", 1);
        itemIds = paymentIntent.getStringExtra("ITEM_IDS");

        currencySymbol = preferences.getOrgCurrencyCode();
        // The organisation currency code takes precedence; the resource symbol is used only when
        // the code is empty.
        if (currencySymbol.isEmpty()) {
            currencySymbol = getResources().getString(R.string.currency_symbol);
        }

        // "#.00" gives two decimals, e.g. 250 becomes "250.00" and 0.5 becomes ".50". The same
        // string is the amount given to the SDK order.
        DecimalFormat df = new DecimalFormat("#.00");
        formattedAmount = df.format(paymentIntent.getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0d));

        // Runs on the thread pool executor instead of the default serial one.
        new TxnTokenTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Requests a transaction token for orderId from the server.
     */
    private class TxnTokenTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {

            String result = "false";
            Map<String, String> paramMap = new HashMap<>();
            ApiResponse response;

            try {
                paramMap.put("mobile", "mobile");
                response = ApiClient.post("paytm/" + orderId + "/checkout/init", paramMap);

                int code = response.getStatusCode();
                // Expects a body like {"body":{"txnToken":...}}. Any exception, whether network or
                // parse, leaves result "false".
                if (code == 200) {

                    String resultMsg = response.getBody();
                    JSONObject resultJson = new JSONObject(resultMsg);
                    JSONObject body = resultJson.getJSONObject("body");
                    txnToken = body.getString("txnToken");
                    result = "true";
                }
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String o) {
            super.onPostExecute(o);

            // With a token, the SDK flow starts from the main thread here.
            if (o.equals("true")) {
                startPaytmTransaction();
            } else {
                Toast.makeText(PaytmActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Needs orderId, merchantId, txnToken and formattedAmount already set; it is called from
     * TxnTokenTask.onPostExecute.
     */
    public void startPaytmTransaction() {

        // Built from the organisation domain and the order id, so the status callback names this
        // order.
        String callBackUrl = "https://" + AppPreferences.getInstance(PaytmActivity.this).getOrgDomainName() + "/readerapi/webhook/paytm/transaction/" + orderId + "/status/get";
        PaytmOrder paytmOrder = new PaytmOrder(orderId, merchantId, txnToken, formattedAmount, callBackUrl);
        TransactionManager transactionManager = new TransactionManager(paytmOrder, new PaytmPaymentTransactionCallback() {

            @Override
            public void someUIErrorOccurred(String s) {
                EventLogger.trackScreen("someUIErrorOccurred", "Payment Transaction : " + s);
            }

            @Override
            public void onTransactionResponse(Bundle inResponse) {
                EventLogger.trackScreen("onTransactionResponse", "Payment Transaction : " + inResponse);
                // A null bundle is ignored and the activity stays open.
                if (inResponse == null) return;
                String respCode;
                String respMsg;
                String status;
                try {
                    // The fields come either as a JSON string under "response" or as direct bundle
                    // keys; both shapes are read the same way.
                    if (inResponse.containsKey("response")) {
                        JSONObject responseObj = new JSONObject(inResponse.getString("response"));
                        respCode = responseObj.getString("RESPCODE");
                        respMsg = responseObj.getString("RESPMSG");
                        status = responseObj.getString("STATUS");
                    } else {
                        respCode = inResponse.getString("RESPCODE");
                        respMsg = inResponse.getString("RESPMSG");
                        status = inResponse.getString("STATUS");
                    }
                    // Only response code "01" counts as success. A JSON error in the block above
                    // leaves the activity open.
                    if (respCode.equalsIgnoreCase("01")) {
                        openSuccessPage();
                    } else {
                        // The gateway message is shown only for status TXN_FAILURE; other
                        // non-success codes close the activity without one.
                        if (status != null && status.equalsIgnoreCase("TXN_FAILURE")) {
                            Toast.makeText(PaytmActivity.this, respMsg, Toast.LENGTH_LONG).show();
                        }
                        closeActivity();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkNotAvailable() {
            }

            @Override
            public void onErrorProceed(String s) {
            }

            @Override
            public void clientAuthenticationFailed(String s) {

            }

            @Override
            public void onErrorLoadingWebPage(int i, String s, String s1) {
            }

            @Override
            public void onBackPressedCancelTransaction() {
                // Backing out of the payment page closes the activity.
                closeActivity();
            }

            @Override
            public void onTransactionCancel(String s, Bundle bundle) {
                // Cancellation only shows a toast; the activity stays open.
                Toast.makeText(getBaseContext(), "Payment Transaction Failed ", Toast.LENGTH_LONG).show();
            }
        });

        // App invocation is disabled, so the payment runs through the payment page URL set on the
        // next line.
        transactionManager.setAppInvokeEnabled(false);
        transactionManager.setShowPaymentUrl("https://securegw.paytm.in/theia/api/v1/showPaymentPage");
        // Starts the SDK flow from this activity; its outcomes arrive through the callback above.
        transactionManager.startTransaction(this, requestCode);
    }

}
