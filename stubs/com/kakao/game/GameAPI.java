package com.kakao.game;

import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.ApiResponseCallback;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.callback.UnLinkResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Kakao Game SDK's GameAPI (the SDK can't be had here), answered locally: the app's
 * users are kept by the access token of the Kakao session that signed them up; a session's account
 * must sign up before requestMe gives its profile. Answers reach the callbacks on the main looper.
 */
public class GameAPI {
    private static final Map<String, UserProfile> users = new HashMap<>();
    private static int signUps;

    public static void requestLogout(final LogoutResponseCallback callback) {
        Session.getCurrentSession().close();
        post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleteLogout();
            }
        });
    }

    public static void requestMe(final MeResponseCallback callback) {
        final String token = Session.getCurrentSession().getAccessToken();
        post(new Runnable() {
            @Override
            public void run() {
                if (token == null) {
                    callback.onSessionClosed(sessionClosed());
                } else if (!users.containsKey(token)) {
                    callback.onNotSignedUp();
                } else {
                    callback.onSuccess(users.get(token));
                }
            }
        });
    }

    public static void requestSignUp(final ApiResponseCallback<Long> callback, Map<String, String> properties) {
        final String token = Session.getCurrentSession().getAccessToken();
        post(new Runnable() {
            @Override
            public void run() {
                if (token == null) {
                    callback.onSessionClosed(sessionClosed());
                    return;
                }
                UserProfile profile = users.get(token);
                if (profile == null) {
                    long id = UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE;
                    profile = new UserProfile(id, "Kakao User " + (++signUps), null, null);
                    users.put(token, profile);
                }
                callback.onSuccess(profile.getId());
            }
        });
    }

    public static void requestUnlink(final UnLinkResponseCallback callback) {
        final String token = Session.getCurrentSession().getAccessToken();
        final UserProfile profile = token == null ? null : users.remove(token);
        if (profile != null) {
            Session.getCurrentSession().close();
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (token == null) {
                    callback.onSessionClosed(sessionClosed());
                } else if (profile == null) {
                    callback.onNotSignedUp();
                } else {
                    callback.onSuccess(profile.getId());
                }
            }
        });
    }

    private static ErrorResult sessionClosed() {
        return new ErrorResult(401, -401, "session is closed");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
