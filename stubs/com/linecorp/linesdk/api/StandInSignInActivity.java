package com.linecorp.linesdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

/**
 * Stand-in for the LINE sign-in screen (the SDK can't be had here): signs in a new local stand-in
 * user, keeps the session for the channel (read by LineApiClient) and finishes with the result
 * Intent that LineLoginApi.getLoginResultFromIntent reads. Test hook: setCancelNext(true) makes the
 * next sign-in end as cancelled.
 */
public class StandInSignInActivity extends Activity {
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_DISPLAY_NAME = "display_name";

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
            setResult(RESULT_CANCELED, new Intent());
        } else {
            String token = UUID.randomUUID().toString();
            String userId = "U" + UUID.randomUUID().toString().replace("-", "");
            String displayName = "LINE User " + (++users);
            LineApiClient.saveSession(LineApiClient.sessionOf(this, getIntent().getStringExtra(EXTRA_CHANNEL_ID)),
                    token, userId, displayName);
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_TOKEN, token).putExtra(EXTRA_USER_ID, userId)
                    .putExtra(EXTRA_DISPLAY_NAME, displayName));
        }
        finish();
    }
}
