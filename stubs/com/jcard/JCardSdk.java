// Stand-in for the JCard payment SDK's JCardSdk (com.jcard). No network: pay() ends with the user
// cancelling unless a test called setPaysForTest(true); then it pays (Flag "1", a fresh JCard
// trade number in Outstring) and reports in SignCodeVerifyResult whether the sign matches the
// merchant code and key given to initSdk ("test_"/"live_" + MD5 of mode, code, trade no, key).
// Answers are posted on the main looper.
package com.jcard;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.jcard.listener.JCardListener;
import com.jcard.vo.JCardResultVo;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.UUID;

public class JCardSdk {
    /** False: the SDK does not reject a wrong sign itself, it reports the check in SignCodeVerifyResult. */
    public static boolean secVerify = false;

    private static boolean paysForTest;
    private static String serviceCode;
    private static String serviceKey;
    private static boolean sandbox;

    /** Test hook: true makes pay() pay, false makes the user cancel it. */
    public static void setPaysForTest(boolean pays) {
        paysForTest = pays;
    }

    public static void initSdk(Activity activity, String code, String key, boolean isSandbox) {
        serviceCode = code;
        serviceKey = key;
        sandbox = isSandbox;
    }

    public static void pay(Activity activity, String tradeNo, String userId, String sign, String returnURL,
                           String callbackURL, Integer amount, String component, String productId,
                           final JCardListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (!paysForTest) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel();
                }
            });
            return;
        }
        try {
            String mode = sandbox ? "test" : "live";
            final JCardResultVo result = new JCardResultVo();
            result.Flag = "1";
            result.SignCodeVerifyResult = (mode + "_" + md5(mode + serviceCode + tradeNo + serviceKey)).equalsIgnoreCase(sign);
            result.Outstring = URLEncoder.encode("Payment of " + amount + " for trade " + tradeNo + " done, JCard trade "
                    + UUID.randomUUID().toString().replace("-", ""), "UTF-8");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(result);
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
