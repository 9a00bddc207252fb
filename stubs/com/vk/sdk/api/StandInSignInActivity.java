package com.vk.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

/**
 * Stand-in for the VK authorization screen (the SDK can't be had here): signs in a new local
 * stand-in user (known to the stand-in VKRequest by its id) and finishes with the result Intent that
 * VKSdk.onActivityResult reads. Test hook: setCancelNext(true) makes the next sign-in end as
 * cancelled.
 */
public class StandInSignInActivity extends Activity {
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_SECRET = "secret";

    private static boolean cancelNext;
    private static int users;

    public static void setCancelNext(boolean cancel) {
        cancelNext = cancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (cancelNext) {
            cancelNext = false;
            setResult(RESULT_CANCELED);
        } else {
            String userId = Long.toString(UUID.randomUUID().getMostSignificantBits() & Integer.MAX_VALUE);
            VKRequest.users.put(userId, new String[]{"User" + (++users), "VK"});
            Intent result = new Intent();
            result.putExtra(EXTRA_ACCESS_TOKEN, UUID.randomUUID().toString().replace("-", ""));
            result.putExtra(EXTRA_USER_ID, userId);
            result.putExtra(EXTRA_SECRET, UUID.randomUUID().toString().replace("-", ""));
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
