package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.VKAccessToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the VK SDK's VKRequest (the SDK can't be had here), answered locally: "users.get"
 * gives the id and names of the user of the current token (the stand-in users made by the stand-in
 * sign-in screen); without a signed-in user it fails. The answer reaches the listener on the main
 * looper.
 */
public class VKRequest {
    /** First and last name of the stand-in users, by user id. */
    static final Map<String, String[]> users = new HashMap<>();
    private static final Map<Long, VKRequest> registered = new HashMap<>();
    private static long lastId;

    public boolean secure;
    public boolean useSystemLanguage;
    private final String methodName;
    private final VKParameters parameters;
    private long registeredId;

    VKRequest(String methodName, VKParameters parameters) {
        this.methodName = methodName;
        this.parameters = parameters;
    }

    public long registerObject() {
        registeredId = ++lastId;
        registered.put(registeredId, this);
        return registeredId;
    }

    public static VKRequest getRegisteredRequest(long id) {
        return registered.get(id);
    }

    public void unregisterObject() {
        registered.remove(registeredId);
    }

    /**
     * The parameters are ignored in this stub, unlike the VK SDK, which sends them with the API
     * call.
     */
    public void executeWithListener(final VKRequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                VKAccessToken token = VKAccessToken.currentToken();
                String[] names = token == null ? null : users.get(token.userId);
                if (!"users.get".equals(methodName) || names == null) {
                    listener.onError(new VKError(VKError.VK_API_ERROR, "User authorization failed"));
                    return;
                }
                try {
                    JSONObject user = new JSONObject();
                    user.put("id", Long.parseLong(token.userId));
                    user.put("first_name", names[0]);
                    user.put("last_name", names[1]);
                    listener.onComplete(new VKResponse(new JSONObject().put("response", new JSONArray().put(user))));
                } catch (JSONException e) {
                    listener.onError(new VKError(VKError.VK_API_ERROR, e.getMessage()));
                }
            }
        });
    }

    public abstract static class VKRequestListener {
        public abstract void onComplete(VKResponse response);

        public abstract void onError(VKError error);

        public abstract void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts);
    }
}
