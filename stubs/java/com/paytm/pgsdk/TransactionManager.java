/*
 * Stand-in for the Paytm All-in-One SDK's transaction manager (com.paytm.pgsdk). The Paytm payment
 * service can't be had here, so a started transaction is answered as not paid: the callback gets
 * a failed transaction for the order, as Paytm reports one the buyer did not complete.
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
        activity.runOnUiThread(() -> callback.onTransactionResponse(response));
    }
}
