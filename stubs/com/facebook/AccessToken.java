package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's AccessToken (the SDK can't be had here): the token of the signed-in
 * (stand-in) Facebook user. Changing the current token notifies the AccessTokenTrackers on the main
 * looper.
 */
public class AccessToken {
    private static final long LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;
    private static AccessToken current;
    static final List<AccessTokenTracker> trackers = new ArrayList<>();

    private final String token;
    private final String userId;
    private final long expires;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
        this.expires = System.currentTimeMillis() + LIFETIME_MILLIS;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(final AccessToken accessToken) {
        final AccessToken old = current;
        current = accessToken;
        if (old == accessToken) {
            return;
        }
        for (final AccessTokenTracker tracker : new ArrayList<>(trackers)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (trackers.contains(tracker)) {
                        tracker.onCurrentAccessTokenChanged(old, accessToken);
                    }
                }
            });
        }
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
