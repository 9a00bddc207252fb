package com.cyrorel.onestore.helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON command texts that IapPlugin.sendCommandRequest runs.
 */
public class CommandBuilder {

    /**
     * The "item_use" command: uses up the given bought products of the app, for example
     * {"method":"item_use","param":{"appid":"A1","product_id":["P1"]}}.
     */
    public String itemUse(String appId, String[] productIds) {
        try {
            JSONArray ids = new JSONArray();
            // An empty array gives "product_id":[]; a null array throws NullPointerException here.
            for (String productId : productIds) {
                ids.put(productId);
            }
            JSONObject param = new JSONObject();
            // With org.json, a null appId removes the "appid" key instead of failing.
            param.put("appid", appId);
            param.put("product_id", ids);
            JSONObject command = new JSONObject();
            command.put("method", "item_use");
            command.put("param", param);
            return command.toString();
        } catch (JSONException e) {
            // Wrapped as unchecked so callers need no try block.
            throw new IllegalArgumentException(e);
        }
    }
}
