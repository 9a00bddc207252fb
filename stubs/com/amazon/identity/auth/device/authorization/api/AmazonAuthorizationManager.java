package com.amazon.identity.auth.device.authorization.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.shared.APIListener;

import java.util.UUID;

/**
 * Stand-in for Login with Amazon's AmazonAuthorizationManager (the SDK can't be had here): the first
 * authorize signs in a local stand-in user and later ones give that user back (the app never clears
 * its authorization); its profile and access token getProfile and getToken then
 * give; before that they fail. Listeners are called on the main looper. The app also checks this
 * class to switch Amazon sign-in on. Test hook: setCancelNext(true) makes the next authorize end as
 * cancelled.
 */
public class AmazonAuthorizationManager {
    private static boolean cancelNext;
    private static Bundle profile;
    private static String token;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public AmazonAuthorizationManager(Context context, Bundle options) {
    }

    public static void setCancelNext(boolean cancel) {
        cancelNext = cancel;
    }

    /**
     * Scopes are ignored here and every request gets the same local user, while Login with Amazon
     * grants only the scopes asked for.
     */
    public void authorize(String[] scopes, Bundle options, final AuthorizationListener listener) {
        final boolean cancel = cancelNext;
        cancelNext = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cancel) {
                    listener.onCancel(Bundle.EMPTY);
                    return;
                }
                if (profile == null) {
                    profile = new Bundle();
                    profile.putString(AuthzConstants.PROFILE_KEY.USER_ID.val, "amzn1.account." + UUID.randomUUID().toString().replace("-", "").toUpperCase());
                    profile.putString(AuthzConstants.PROFILE_KEY.EMAIL.val, "amazon.user1@standin.local");
                    token = "Atza|" + UUID.randomUUID();
                }
                listener.onSuccess(new Bundle());
            }
        });
    }

    public void getProfile(final APIListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (profile == null) {
                    listener.onError(new AuthError("not authorized"));
                    return;
                }
                Bundle response = new Bundle();
                response.putBundle(AuthzConstants.BUNDLE_KEY.PROFILE.val, new Bundle(profile));
                listener.onSuccess(response);
            }
        });
    }

    public void getToken(String[] scopes, final APIListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (token == null) {
                    listener.onError(new AuthError("not authorized"));
                    return;
                }
                Bundle response = new Bundle();
                response.putString(AuthzConstants.BUNDLE_KEY.TOKEN.val, token);
                listener.onSuccess(response);
            }
        });
    }
}
