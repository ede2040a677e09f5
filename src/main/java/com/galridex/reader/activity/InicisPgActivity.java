package com.galridex.reader.activity;

import android.os.Bundle;

/** The inicis gateway screen: hands the order to inicis and reports its answer to the post-payment flow. */
public class InicisPgActivity extends BasePaymentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkoutWithGateway("inicis");
    }
}
