package com.galridex.reader.activity;

import android.os.Bundle;

/** The razorpay gateway screen: hands the order to razorpay and reports its answer to the post-payment flow. */
public class RazorPayActivity extends BasePaymentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkoutWithGateway("razorpay");
    }
}
