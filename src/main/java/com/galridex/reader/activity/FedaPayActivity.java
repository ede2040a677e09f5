package com.galridex.reader.activity;

import android.os.Bundle;

/** The fedapay gateway screen: hands the order to fedapay and reports its answer to the post-payment flow. */
public class FedaPayActivity extends BasePaymentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkoutWithGateway("fedapay");
    }
}
