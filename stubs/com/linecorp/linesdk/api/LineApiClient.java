package com.linecorp.linesdk.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineProfile;

/**
 * Stand-in for the LINE SDK's LineApiClient (the SDK can't be had here), answered locally from the
 * session the stand-in sign-in screen stored for the channel (shared preferences): the current
 * token (empty when no one is signed in) and the signed-in user's profile.
 */
public class LineApiClient {
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_DISPLAY_NAME = "display_name";
    private static boolean failNextProfile;

    private final SharedPreferences session;

    LineApiClient(Context context, String channelId) {
        session = sessionOf(context, channelId);
    }

    static SharedPreferences sessionOf(Context context, String channelId) {
        return context.getSharedPreferences("linesdk_standin_" + channelId, Context.MODE_PRIVATE);
    }

    static void saveSession(SharedPreferences session, String token, String userId, String displayName) {
        session.edit().putString(KEY_TOKEN, token).putString(KEY_USER_ID, userId)
                .putString(KEY_DISPLAY_NAME, displayName).apply();
    }

    public LineApiResponse<LineAccessToken> getCurrentAccessToken() {
        return new LineApiResponse<>(new LineAccessToken(session.getString(KEY_TOKEN, "")));
    }

    /** Test hook: the next profile request fails (no data), as with an expired token or no network. */
    public static void setFailNextProfile(boolean fail) {
        failNextProfile = fail;
    }

    public LineApiResponse<LineProfile> getProfile() {
        if (!session.contains(KEY_TOKEN) || failNextProfile) {
            failNextProfile = false;
            return new LineApiResponse<>(null);
        }
        return new LineApiResponse<>(new LineProfile(session.getString(KEY_USER_ID, null),
                session.getString(KEY_DISPLAY_NAME, null)));
    }

    public void logout() {
        session.edit().clear().apply();
    }
}
