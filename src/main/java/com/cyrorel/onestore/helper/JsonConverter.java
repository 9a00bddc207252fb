package com.cyrorel.onestore.helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the JSON text of a One Store plugin answer.
 */
public class JsonConverter {

    /**
     * Returns null when the text is not a JSON object. A missing "result" object leaves
     * Response.result null, and a missing field leaves it null.
     */
    public Response fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            Response response = new Response();
            // optJSONObject gives null both when "result" is missing and when it is not an object;
            // both cases leave response.result null.
            JSONObject result = object.optJSONObject("result");
            if (result != null) {
                response.result = new Response.Result();
                // The null fallback keeps absent fields null instead of the empty string optString
                // returns by default.
                response.result.code = result.optString("code", null);
                response.result.txid = result.optString("txid", null);
                response.result.receipt = result.optString("receipt", null);
            }
            return response;
        } catch (JSONException e) {
            return null;
        }
    }
}
