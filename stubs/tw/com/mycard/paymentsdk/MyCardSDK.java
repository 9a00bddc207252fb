// Stand-in for the MyCard payment SDK's MyCardSDK (tw.com.mycard.paymentsdk). It starts its
// payment screen (PayActivity) for a result with request code 9999. The user backs out
// (RESULT_CANCELED) unless a test called setPaysForTest(true); then it pays and returns RESULT_OK
// with the extra Config.PaySDK_Result: JSON with returnCode "1", payResult "3", the auth code and
// a fresh trade number. No network.
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

import tw.com.mycard.paymentsdk.baseLib.Config;

public class MyCardSDK {
    private static final int REQUEST_CODE = 9999;

    private static boolean paysForTest;

    /** Test hook: true makes the payment screen pay, false makes the user cancel it. */
    public static void setPaysForTest(boolean pays) {
        paysForTest = pays;
    }

    private final Activity activity;

    public MyCardSDK(Activity activity) {
        this.activity = activity;
    }

    public void StartPayActivityForResult(boolean isSandbox, String authCode) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("authCode", authCode);
        intent.putExtra("sandbox", isSandbox);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** The payment screen: it finishes at once with the outcome. */
    public static class PayActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (paysForTest) {
                try {
                    JSONObject result = new JSONObject();
                    result.put("returnCode", "1");
                    result.put("returnMsg", "OK");
                    result.put("payResult", "3");
                    result.put("authCode", getIntent().getStringExtra("authCode"));
                    result.put("mycardTradeNo", "MC" + UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase());
                    Intent data = new Intent();
                    data.putExtra(Config.PaySDK_Result, result.toString());
                    setResult(RESULT_OK, data);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }
}
