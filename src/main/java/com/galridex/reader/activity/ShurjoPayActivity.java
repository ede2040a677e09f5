package com.galridex.reader.activity;

import android.os.Bundle;

/** The shurjopay gateway screen: hands the order to shurjopay and reports its answer to the post-payment flow. */
public class ShurjoPayActivity extends BasePaymentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkoutWithGateway("shurjopay");
    }
}
