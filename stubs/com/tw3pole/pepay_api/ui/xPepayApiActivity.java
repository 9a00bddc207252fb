// Stand-in for the Pepay payment SDK's xPepayApiActivity (com.tw3pole.pepay_api.ui), the payment
// screen the app starts for a result with the order extras (SHOP_ID, ORDER_ID, AMOUNT, ...). The
// user backs out (RESULT_CANCELED) unless a test called setPaysForTest(true); then it pays and
// returns RESULT_OK with the ORDER_ID and a fresh TRADE_ID. No network.
package com.tw3pole.pepay_api.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class xPepayApiActivity extends Activity {
    private static boolean paysForTest;

    /** Test hook: true makes the payment screen pay, false makes the user cancel it. */
    public static void setPaysForTest(boolean pays) {
        paysForTest = pays;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (paysForTest) {
            Intent data = new Intent();
            data.putExtra("ORDER_ID", getIntent().getStringExtra("ORDER_ID"));
            data.putExtra("TRADE_ID", UUID.randomUUID().toString().replace("-", ""));
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
