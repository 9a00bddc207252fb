// Stand-in for the Taiwan Mobile game cash SDK's TWMGameCash (com.twm.pt.gamecashflow). No network:
// a payment ends with the user cancelling (Result.CANCEL) unless a test called
// setPaysForTest(true); then it pays (Result.PAY_SUCCESS) with a bill for the stand-in's local
// member, a fresh transaction number and the app's extra info. Answers are posted on the main
// looper.
package com.twm.pt.gamecashflow;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.twm.pt.gamecashflow.model.BillItem;
import com.twm.pt.gamecashflow.model.Result;

import java.util.UUID;

public class TWMGameCash {
    /** The member signed in to the stand-in's game cash account on this device. */
    private static final String USER_ID = "twm" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);

    private static TWMGameCash gameCash;
    private static boolean paysForTest;

    /** Test hook: true makes payments pay, false makes the user cancel them. */
    public static void setPaysForTest(boolean pays) {
        paysForTest = pays;
    }

    public static void setGameCash(TWMGameCash cash) {
        gameCash = cash;
    }

    public static TWMGameCash getGameCash() {
        return gameCash;
    }

    private boolean staging;

    public TWMGameCash(Context context) {
    }

    public void setStaging(boolean isStaging) {
        staging = isStaging;
    }

    public void pay(Activity activity, String productId, String extraInfo, final GameCashCallback callback) {
        String transNo = (staging ? "STG" : "TWM") + System.currentTimeMillis()
                + UUID.randomUUID().toString().replace("-", "").substring(0, 6);
        final BillItem billItem = new BillItem(USER_ID, transNo, extraInfo);
        final Result result = paysForTest ? Result.PAY_SUCCESS : Result.CANCEL;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(billItem, result);
            }
        });
    }

    public interface GameCashCallback {
        void onError(String code, String message);

        void onComplete(BillItem billItem, Result result);
    }
}
