/*
 * Shows the one cart item, takes the buyer's email and phone, and turns them into a registered
 * order before any gateway screen opens. The email is checked first, then the organisation's
 * gateway is mapped to a screen class. Only then is an order id made and the order posted from a
 * plain background thread. The result goes back to the UI thread, which either shows a toast or
 * starts the gateway screen with the order's extras and closes this form. The item read from the
 * intent is the only order data, and every step reads it.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.ShoppingCartOrderEntity;
import com.targetbatch.courses.R;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.util.AppPreferences;
import app.util.AppUtils;
import network.ApiClient;
import network.ApiResponse;

/**
 * Checkout in one step (CheckoutLauncher, when the organisation has no checkout v2): the buyer's
 * email and phone, then the order is registered with the server and handed to the organisation's
 * payment gateway; its answer goes on to the post-payment screens (SingleClickPostPaymentActivity
 * for a buyer without an account).
 */
public class SingleClickCheckoutActivity extends AppCompatActivity {
    /**
     * The single order item from the "ITEM" extra; its subtotal string is both the amount sent to
     * the server and, parsed as a double, the payable amount and price handed to the gateway
     * screen.
     */
    private ShoppingCartOrderEntity item;
    private EditText emailInput;
    private EditText phoneInput;
    private View progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_click_checkout);
        item = (ShoppingCartOrderEntity) getIntent().getSerializableExtra("ITEM");
        AppPreferences prefs = AppPreferences.getInstance(this);
        ((TextView) findViewById(R.id.checkout_item_title)).setText(item.getTitle());
        ((TextView) findViewById(R.id.checkout_item_price)).setText(currencySymbol() + item.getSubTotal());
        emailInput = findViewById(R.id.checkout_email);
        phoneInput = findViewById(R.id.checkout_phone);
        progress = findViewById(R.id.checkout_progress);
        // Only signed-in users get the fields prefilled; a guest starts with both fields empty and
        // types them in.
        if (prefs.isLoggedIn()) {
            emailInput.setText(prefs.getPlainEmail());
            phoneInput.setText(prefs.getUserField("phone"));
        }
        findViewById(R.id.checkout_pay).setOnClickListener(v -> pay());
    }

    /**
     * Returns the organisation's currency code, or the app's default currency string when the code
     * is empty; with code "BDT" and subtotal "499" the price line reads "BDT499".
     */
    private String currencySymbol() {
        String symbol = AppPreferences.getInstance(this).getOrgCurrencyCode();
        return symbol.isEmpty() ? getString(R.string.currency_symbol) : symbol;
    }

    private void pay() {
        ApplicationLevel app = ApplicationLevel.getInstance();
        String email = emailInput.getText().toString().trim();
        // Validation comes before anything else, so a bad email only marks the field and nothing
        // is generated or sent; the phone is not checked and may be empty.
        if (!AppUtils.isValidEmail(email)) {
            emailInput.setError(app.getLocalizedString(R.string.valid_email_id_alert, "valid_email_id_alert"));
            return;
        }
        String gateway = AppPreferences.getInstance(this).getPaymentGateway();
        Class<?> screen = BasePaymentActivity.gatewayScreen(gateway);
        // A null screen means the gateway has no screen here; checkout stops with an alert before
        // an order id is made or the server is called.
        if (screen == null) {
            AppUtils.showAlertDialog(this, app.getLocalizedString(R.string.error, "error"),
                    app.getLocalizedString(R.string.payment_gateway_support_alert, "payment_gateway_support_alert"));
            return;
        }
        // One id is used three times: in the transaction JSON, in the request's "orderId" and as
        // the ORDER_ID extra, so the server record and the gateway screen refer to the same order.
        String orderId = AppUtils.generateUniqueId();
        String phone = phoneInput.getText().toString().trim();
        progress.setVisibility(View.VISIBLE);
        new Thread(() -> {
            // Stays false when any listed exception is caught, so a failed request and a bad
            // response both end in the same toast.
            boolean registered = false;
            try {
                JSONObject transaction = new JSONObject();
                transaction.put("ORDERID", orderId);
                transaction.put("TXNAMOUNT", item.getSubTotal());
                transaction.put("userEmail", email);
                transaction.put("userPhone", phone);
                transaction.put("pg", gateway);
                // With no stored item JSON (null or empty), a minimal object holding only courseId
                // is sent; otherwise the stored JSON string is parsed and sent as the single
                // element of "items".
                JSONObject itemJson = item.getItemJsonObject() == null || item.getItemJsonObject().isEmpty()
                        ? new JSONObject().put("courseId", item.getItemId()) : new JSONObject(item.getItemJsonObject());
                transaction.put("items", new JSONArray().put(itemJson));
                Map<String, String> params = new HashMap<>();
                params.put("transaction", transaction.toString());
                params.put("orderId", orderId);
                params.put("pg", gateway);
                ApiResponse response = ApiClient.post("new/checkout/precheckout/init", params);
                // Only status 200 counts as registered; the response body is not read.
                registered = response.getStatusCode() == 200;
            } catch (IOException | JSONException | IllegalStateException e) {
                e.printStackTrace();
            }
            // Copied into an effectively final local so the UI lambda can read it.
            boolean ok = registered;
            runOnUiThread(() -> {
                progress.setVisibility(View.GONE);
                if (!ok) {
                    Toast.makeText(this, app.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                    return;
                }
                Bundle itemBundle = new Bundle();
                itemBundle.putString("item_id", item.getItemId());
                itemBundle.putString("item_name", item.getItemName());
                itemBundle.putDouble("price", Double.parseDouble(item.getSubTotal()));
                Intent intent = new Intent(this, screen);
                intent.putExtra("ORDER_ID", orderId);
                intent.putExtra("EMAIL_ID", email);
                // The form collects no name, so the gateway screen gets an empty one.
                intent.putExtra("NAME", "");
                intent.putExtra("PRODUCT_INFO", item.getItemName());
                intent.putExtra("PHONE_NUMBER", phone);
                intent.putExtra("TOTAL_PAYABLE_AMOUNT", Double.parseDouble(item.getSubTotal()));
                intent.putExtra("CURRENCY_SYMBOL", currencySymbol());
                // These two extras mark the order as a single-click checkout of exactly one item
                // for the screen that receives it.
                intent.putExtra("IS_SINGLE_CLICK_CHECKOUT", true);
                intent.putExtra("ITEM_COUNT", 1);
                intent.putExtra("ITEM_ID", item.getItemId());
                intent.putExtra("ITEMS", itemBundle);
                startActivity(intent);
                // Finishing removes this form from the back stack, so leaving the gateway screen
                // does not return to a form whose order is already registered.
                finish();
            });
        }).start();
    }
}
