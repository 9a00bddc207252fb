package com.kakao.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Kakao SDK's Session (the SDK can't be had here): open() shows the stand-in Kakao
 * sign-in screen for a result; handleActivityResult opens the session with the access token it
 * returns (or fails it). The session callbacks are told on the main looper.
 */
public class Session {
    private static final int REQUEST_CODE = 900914;
    private static final Session CURRENT = new Session();

    private final List<ISessionCallback> callbacks = new ArrayList<>();
    private String accessToken;

    public static Session getCurrentSession() {
        return CURRENT;
    }

    public void addCallback(ISessionCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(ISessionCallback callback) {
        callbacks.remove(callback);
    }

    /** Opens the session without a screen when a token is still held; false when there is none. */
    public boolean checkAndImplicitOpen() {
        if (accessToken == null) {
            return false;
        }
        notifyOpened(null);
        return true;
    }

    public void open(AuthType authType, Activity activity) {
        activity.startActivityForResult(new Intent(activity, StandInSignInActivity.class), REQUEST_CODE);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            accessToken = data.getStringExtra(StandInSignInActivity.EXTRA_ACCESS_TOKEN);
            notifyOpened(null);
        } else {
            notifyOpened(new KakaoException("session open failed, result code " + resultCode));
        }
        return true;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /** Ends the session and forgets its token (used by logout and unlink). */
    public void close() {
        accessToken = null;
    }

    private void notifyOpened(final KakaoException failure) {
        for (final ISessionCallback callback : new ArrayList<>(callbacks)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (failure == null) {
                        callback.onSessionOpened();
                    } else {
                        callback.onSessionOpenFailed(failure);
                    }
                }
            });
        }
    }
}
