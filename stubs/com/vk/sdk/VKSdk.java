package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vk.sdk.api.StandInSignInActivity;
import com.vk.sdk.api.VKError;

/**
 * Stand-in for the VK SDK's entry class (the SDK can't be had here): login opens the stand-in VK
 * sign-in screen for a result; the result, forwarded to onActivityResult, becomes the current token
 * and reaches the callback. The app also checks this class to switch VK sign-in on.
 */
public class VKSdk {
    private static final int REQUEST_CODE = 61992;

    private static int appId;

    public static void customInitialize(Context context, int vkAppId, String apiVersion) {
        appId = vkAppId;
    }

    /**
     * scope is ignored in this stub, unlike the VK SDK, whose sign-in asks the user to grant those
     * permissions.
     */
    public static void login(Activity activity, String... scope) {
        Intent intent = new Intent(activity, StandInSignInActivity.class);
        intent.putExtra(StandInSignInActivity.EXTRA_APP_ID, appId);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            VKAccessToken token = new VKAccessToken(data.getStringExtra(StandInSignInActivity.EXTRA_ACCESS_TOKEN),
                    data.getStringExtra(StandInSignInActivity.EXTRA_USER_ID),
                    data.getStringExtra(StandInSignInActivity.EXTRA_SECRET));
            VKAccessToken.setCurrent(token);
            callback.onResult(token);
        } else {
            callback.onError(new VKError(VKError.VK_CANCELED, "user canceled"));
        }
        return true;
    }

    public static void logout() {
        VKAccessToken.setCurrent(null);
    }
}
