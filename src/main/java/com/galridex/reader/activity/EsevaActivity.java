package com.galridex.reader.activity;

import android.os.Bundle;

/** The esewa gateway screen: hands the order to esewa and reports its answer to the post-payment flow. */
public class EsevaActivity extends BasePaymentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkoutWithGateway("esewa");
    }
}
