package com.vk.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the VK SDK's VKAccessToken (the SDK can't be had here): the token of the signed-in
 * (stand-in) VK user. Changing the current token notifies the started VKAccessTokenTrackers on the
 * main looper.
 */
public class VKAccessToken {
    static final List<VKAccessTokenTracker> trackers = new ArrayList<>();
    private static VKAccessToken current;

    public final String accessToken;
    public final String userId;
    public final String secret;

    VKAccessToken(String accessToken, String userId, String secret) {
        this.accessToken = accessToken;
        this.userId = userId;
        this.secret = secret;
    }

    public static VKAccessToken currentToken() {
        return current;
    }

    static void setCurrent(final VKAccessToken token) {
        final VKAccessToken old = current;
        current = token;
        if (old == token) {
            return;
        }
        for (final VKAccessTokenTracker tracker : new ArrayList<>(trackers)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (trackers.contains(tracker)) {
                        tracker.onVKAccessTokenChanged(old, token);
                    }
                }
            });
        }
    }
}
