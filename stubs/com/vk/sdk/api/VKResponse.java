package com.vk.sdk.api;

import org.json.JSONObject;

/**
 * Stand-in for the VK SDK's VKResponse (the SDK can't be had here): the JSON answer of a VK API
 * method.
 */
public class VKResponse {
    public JSONObject json;

    VKResponse(JSONObject json) {
        this.json = json;
    }
}
