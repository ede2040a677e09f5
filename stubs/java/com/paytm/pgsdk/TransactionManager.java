/*
 * Stand-in for the Paytm All-in-One SDK's transaction manager (com.paytm.pgsdk). The Paytm payment
 * service can't be had here and the stand-in takes no card: as the SDK does once a payment ends, it
 * posts to the order's callback url and hands its answer on as "response"; if that can't be had, a
 * failed transaction for the order, as Paytm reports one the buyer did not complete.
 */
package com.paytm.pgsdk;

import android.app.Activity;
import android.os.Bundle;

public class TransactionManager {
    private final PaytmOrder order;
    private final PaytmPaymentTransactionCallback callback;

    public TransactionManager(PaytmOrder order, PaytmPaymentTransactionCallback callback) {
        this.order = order;
        this.callback = callback;
    }

    public void setAppInvokeEnabled(boolean enabled) {
    }

    public void setShowPaymentUrl(String url) {
    }

    public void startTransaction(Activity activity, int requestCode) {
        Bundle response = new Bundle();
        response.putString("ORDERID", order.getOrderId());
        response.putString("TXNAMOUNT", order.getAmount());
        response.putString("STATUS", "TXN_FAILURE");
        response.putString("RESPCODE", "227");
        response.putString("RESPMSG", "Payment not completed");
        new Thread(() -> {
            try {
                java.net.HttpURLConnection call = (java.net.HttpURLConnection) new java.net.URL(order.getCallbackUrl()).openConnection();
                call.setRequestMethod("POST");
                call.setDoOutput(true);
                call.getOutputStream().write(("ORDERID=" + order.getOrderId()).getBytes());
                if (call.getResponseCode() == 200) {
                    response.putString("response", new String(call.getInputStream().readAllBytes()));
                }
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
            activity.runOnUiThread(() -> callback.onTransactionResponse(response));
        }).start();
    }
}
