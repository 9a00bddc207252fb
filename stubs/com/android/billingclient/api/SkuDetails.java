// Stand-in for the Google Play Billing Library's SkuDetails (com.android.billingclient.api):
// a product's details as the store's JSON text.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String originalJson;
    private final JSONObject json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this.originalJson = jsonSkuDetails;
        this.json = new JSONObject(jsonSkuDetails);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    String getSku() {
        return json.optString("productId");
    }

    String getType() {
        return json.optString("type");
    }
}
