// Stand-in for the Naver App Store in-app purchase SDK's Purchase (com.naver.android.appstore.iap):
// the store's signed purchase JSON and its signature, with getters that read the JSON.
package com.naver.android.appstore.iap;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalPurchaseAsJsonText, String signature) throws JSONException {
        this.originalJson = originalPurchaseAsJsonText;
        this.signature = signature;
        this.json = new JSONObject(originalPurchaseAsJsonText);
    }

    public String getPaymentSeq() {
        return json.optString("paymentSeq");
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload");
    }

    public long getNonce() {
        return json.optLong("nonce");
    }

    public String getSignature() {
        return signature;
    }

    public String getOriginalPurchaseAsJsonText() {
        return originalJson;
    }
}
