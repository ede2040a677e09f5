package com.galridex.reader.activity;

import android.os.Bundle;

/** The instamojo gateway screen: hands the order to instamojo and reports its answer to the post-payment flow. */
public class InstamojoPayActivity extends BasePaymentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkoutWithGateway("instamojo");
    }
}
