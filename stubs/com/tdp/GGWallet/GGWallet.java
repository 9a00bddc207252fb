// Stand-in for the GoodGames wallet SDK's GGWallet (com.tdp.GGWallet). No network: a payment with
// GoodGames coins ends with the user cancelling (FailurePaybyGoodGamesCoin) unless a test called
// setPaysForTest(true); then it pays and SuccessPaybyGoodGamesCoin gets JSON whose "data" field is
// a JSON string with a fresh transaction_id, the order no, the amount and the session's app id.
// Answers are posted on the main looper.
package com.tdp.GGWallet;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tdp.callbackGG.CallbackGGCoinListener;
import com.tdp.session.GGPaymentSession;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class GGWallet {
    private static boolean paysForTest;

    /** Test hook: true makes payments pay, false makes the user cancel them. */
    public static void setPaysForTest(boolean pays) {
        paysForTest = pays;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CallbackGGCoinListener listener;

    public GGWallet(Context context) {
    }

    public void setCallBackGoodGamesCoin(CallbackGGCoinListener listener) {
        this.listener = listener;
    }

    public void payByGoodGamesCoin(String productName, double amount, String inGameAccount, String paymentOrderNo,
                                   String reserved) {
        final CallbackGGCoinListener callback = listener;
        try {
            final JSONObject result = new JSONObject();
            if (paysForTest) {
                JSONObject data = new JSONObject();
                data.put("transaction_id", UUID.randomUUID().toString().replace("-", ""));
                data.put("order_no", paymentOrderNo);
                data.put("amount", amount);
                data.put("app_id", GGPaymentSession.getAppId());
                result.put("status", "success");
                result.put("data", data.toString());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.SuccessPaybyGoodGamesCoin(result.toString());
                    }
                });
            } else {
                result.put("status", "cancel");
                result.put("message", "The user canceled the payment");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.FailurePaybyGoodGamesCoin(result.toString());
                    }
                });
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
