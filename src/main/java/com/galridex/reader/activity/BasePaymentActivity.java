package com.galridex.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.galridex.applicationlevel.ApplicationLevel;
import com.targetbatch.courses.R;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;
import app.util.AppPreferences;
import network.ApiClient;
import network.ApiResponse;

/**
 * Base of the payment gateway screens. A gateway screen gets the order from the checkout (ORDER_ID,
 * TOTAL_PAYABLE_AMOUNT, ITEMS ...), hands it to its gateway and reports the gateway's answer to the
 * post-payment flow: paid opens the post-payment screen, anything else returns to the checkout.
 */
public abstract class BasePaymentActivity extends AppCompatActivity {
    /** The buyer's account as the gateway's answer names it for a buyer without a session (Cashfree's "order"). */
    private String userJson = "{}";

    /** The screen of the named gateway (the organisation's "paymentGateway"), or null for one the app has none for. */
    public static Class<?> gatewayScreen(String gateway) {
        if (gateway == null) {
            return null;
        }
        switch (gateway.toLowerCase(java.util.Locale.ROOT)) {
            case "payumoney": case "payubiz": return PayuActivity.class;
            case "payuza": return PayuZaActivity.class;
            case "razorpay": return RazorPayActivity.class;
            case "cashfree": return CashfreeActivity.class;
            case "inicis": return InicisPgActivity.class;
            case "paytm": return PaytmActivity.class;
            case "instamojo": return InstamojoPayActivity.class;
            case "paypal": return PayPalActivity.class;
            case "traknpay": return TrackAndPayActivity.class;
            case "paystack": return PayStackActivity.class;
            case "stripe": return StripeActivity.class;
            case "xendit": return XenditActivity.class;
            case "shurjopay": return ShurjoPayActivity.class;
            case "esewa": return EsevaActivity.class;
            case "fedapay": return FedaPayActivity.class;
            case "sslcommerz": return SslCommerzActivity.class;
            case "ccavenue": case "ccavenueuae": return CcAvenueActivity.class;
            default: return null;
        }
    }

    /** Hands the order to the gateway through the server's checkout call for it and acts on its answer. */
    protected void checkoutWithGateway(String gateway) {
        setContentView(R.layout.activity_instamojo_pay);
        View progress = findViewById(R.id.webview_progress_bar);
        Intent intent = getIntent();
        Map<String, String> params = new HashMap<>();
        params.put("orderId", String.valueOf(intent.getStringExtra("ORDER_ID")));
        params.put("amount", String.valueOf(intent.getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0d)));
        params.put("email", String.valueOf(intent.getStringExtra("EMAIL_ID")));
        new Thread(() -> {
            boolean paid = false;
            try {
                ApiResponse response = ApiClient.post("payments/" + gateway + "/checkout", params);
                paid = response.getStatusCode() == 200 && new JSONObject(response.getBody()).optBoolean("paid", false);
                if (paid && !AppPreferences.getInstance(this).isLoggedIn()) {
                    userJson = new JSONObject(response.getBody()).getJSONObject("order").toString();
                }
            } catch (IOException | org.json.JSONException e) {
                e.printStackTrace();
            }
            boolean result = paid;
            runOnUiThread(() -> {
                progress.setVisibility(View.GONE);
                if (result) {
                    openPostPayment(gateway);
                } else {
                    ApplicationLevel app = ApplicationLevel.getInstance();
                    Toast.makeText(this, app.getLocalizedString(R.string.payment_not_completed, "payment_not_completed"), Toast.LENGTH_LONG).show();
                    finish();
                }
            });
        }).start();
    }

    /** The order is paid: the post-payment screen of the checkout that started it takes over. */
    protected void openPostPayment(String gateway) {
        Intent intent = getIntent();
        AppPreferences prefs = AppPreferences.getInstance(this);
        // As the Cashfree screen does: checkout v2 has its own post-payment screen; otherwise a
        // signed-in learner gets the purchase screen and a buyer without a session the single-click one.
        Class<?> screen = prefs.getOrgFlagOr("checkoutV2", false) ? CheckoutV2PostPaymentActivity.class
                : prefs.isLoggedIn() ? PostPaymentActivity.class : SingleClickPostPaymentActivity.class;
        Intent next = new Intent(this, screen);
        if (intent.getExtras() != null) {
            next.putExtras(intent.getExtras());
        }
        ApplicationLevel app = ApplicationLevel.getInstance();
        String symbol = intent.getStringExtra("CURRENCY_SYMBOL") == null ? "" : intent.getStringExtra("CURRENCY_SYMBOL");
        String amount = String.valueOf(intent.getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0d));
        next.putExtra("RESPONSE", "success");
        next.putExtra("MESSAGE", app.getFormattedLocalizedString(R.string.payment_success_msg, "payment_success_msg", symbol, amount));
        next.putExtra("SUB_TOTAL", symbol + amount);
        next.putExtra("PAYMENT_GATEWAY", gateway);
        next.putExtra("USER_JSON", userJson);
        startActivity(next);
        finish();
    }
}
