package com.galridex.reader.activity;

import android.os.Bundle;

/** The stripe gateway screen: hands the order to stripe and reports its answer to the post-payment flow. */
public class StripeActivity extends BasePaymentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkoutWithGateway("stripe");
    }
}
