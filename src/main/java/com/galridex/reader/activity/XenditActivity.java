package com.galridex.reader.activity;

import android.os.Bundle;

/** The xendit gateway screen: hands the order to xendit and reports its answer to the post-payment flow. */
public class XenditActivity extends BasePaymentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkoutWithGateway("xendit");
    }
}
