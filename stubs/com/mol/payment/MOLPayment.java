// Stand-in for the MOL payment SDK's MOLPayment (com.mol.payment), with its MOL Wallet payment.
// No network: a payment ends with the user cancelling unless a test called
// setPaysForTest(true); then it pays. The listener gets back the request's referenceId, amount and
// currencyCode, a fresh paymentId and "result": "A10000" when paid. Answers are posted on the
// main looper.
package com.mol.payment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class MOLPayment {
    private static final int ACTION_WALLET_PAY = 1;
    private static final String RESULT_PAID = "A10000";
    private static final String RESULT_CANCELED = "CANCELED";

    private static boolean testMode;
    private static boolean paysForTest;

    /** Test hook: true makes payments pay, false makes the user cancel them. */
    public static void setPaysForTest(boolean pays) {
        paysForTest = pays;
    }

    public static void setTestMode(boolean isTestMode) {
        testMode = isTestMode;
    }

    public MOLPayment(Context context, String secretKey, String applicationCode) {
    }

    public void walletPay(Context context, Bundle bundle, PaymentListener listener) {
        pay(ACTION_WALLET_PAY, bundle, listener);
    }

    private void pay(final int action, Bundle bundle, final PaymentListener listener) {
        final Bundle data = new Bundle();
        data.putString("referenceId", bundle.getString("referenceId"));
        data.putLong("amount", bundle.getLong("amount"));
        data.putString("currencyCode", bundle.getString("currencyCode"));
        data.putBoolean("testMode", testMode);
        if (paysForTest) {
            data.putString("paymentId", UUID.randomUUID().toString().replace("-", ""));
            data.putString("result", RESULT_PAID);
        } else {
            data.putString("result", RESULT_CANCELED);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onBack(action, data);
            }
        });
    }
}
