package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Facebook SDK's GraphRequest (the SDK can't be had here), answered locally for the
 * stand-in users: "me" gives the requested fields (id, name, token_for_business) of the token's
 * user; anything else gives no body. The answer reaches the callback on the main looper.
 */
public class GraphRequest {
    /** Names of the stand-in users by user id, filled by the stand-in sign-in screen. */
    static final Map<String, String> userNames = new HashMap<>();

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(new GraphResponse(answer()));
            }
        });
    }

    private JSONObject answer() {
        String userId = accessToken.getUserId();
        if (!"me".equals(graphPath) || !userNames.containsKey(userId)) {
            return null;
        }
        String fields = parameters == null ? null : parameters.getString("fields");
        try {
            JSONObject json = new JSONObject();
            for (String field : (fields == null ? "id,name" : fields).split(",")) {
                if (field.equals("id")) {
                    json.put("id", userId);
                } else if (field.equals("name")) {
                    json.put("name", userNames.get(userId));
                } else if (field.equals("token_for_business")) {
                    // A name-based UUID, so a given user id always yields the same value;
                    // Facebook's servers issue the real one.
                    json.put("token_for_business", UUID.nameUUIDFromBytes(("business:" + userId).getBytes()).toString());
                }
            }
            return json;
        } catch (JSONException e) {
            return null;
        }
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
