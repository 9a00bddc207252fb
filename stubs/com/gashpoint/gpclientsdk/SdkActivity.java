// Stand-in for the Gash payment SDK's SdkActivity (com.gashpoint.gpclientsdk), the payment screen
// the app starts for a result with the extras TOKEN and COID. The user backs out (RESULT_CANCELED,
// no data) unless a test called setPaysForTest(true); then it pays and returns RESULT_OK with the
// extra "SDKRESULT": JSON with the TOKEN, the COID, a fresh RRN and RCODE "0000". No network.
package com.gashpoint.gpclientsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class SdkActivity extends Activity {
    private static boolean paysForTest;

    /** Test hook: true makes the payment screen pay, false makes the user cancel it. */
    public static void setPaysForTest(boolean pays) {
        paysForTest = pays;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (paysForTest) {
            try {
                JSONObject result = new JSONObject();
                result.put("TOKEN", getIntent().getStringExtra("TOKEN"));
                result.put("COID", getIntent().getStringExtra("COID"));
                result.put("RRN", "RRN" + UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase());
                result.put("RCODE", "0000");
                Intent data = new Intent();
                data.putExtra("SDKRESULT", result.toString());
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
