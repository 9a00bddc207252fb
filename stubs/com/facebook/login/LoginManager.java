package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.StandInSignInActivity;

import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's LoginManager (the SDK can't be had here): opens the stand-in
 * sign-in screen for a result; the result, forwarded through CallbackManager.onActivityResult,
 * becomes the current access token and reaches the registered FacebookCallback.
 */
public class LoginManager {
    private static final int REQUEST_CODE = 64206;
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else if (resultCode == Activity.RESULT_OK && data != null) {
                    AccessToken accessToken = new AccessToken(data.getStringExtra(StandInSignInActivity.EXTRA_TOKEN),
                            data.getStringExtra(StandInSignInActivity.EXTRA_USER_ID));
                    AccessToken.setCurrentAccessToken(accessToken);
                    callback.onSuccess(new LoginResult(accessToken));
                } else {
                    callback.onError(new FacebookException("sign-in failed, result code " + resultCode));
                }
                return true;
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // The permissions are ignored; the SDK asks for them and reports granted and declined ones
        // in LoginResult.
        activity.startActivityForResult(new Intent(activity, StandInSignInActivity.class), REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
