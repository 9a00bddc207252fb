package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

/**
 * Stand-in for the Twitter authorization screen (the SDK can't be had here): signs in a new local
 * stand-in user and finishes with the result Intent that TwitterAuthClient.onActivityResult reads.
 * Test hook: setCancelNext(true) makes the next sign-in end as cancelled.
 */
public class StandInSignInActivity extends Activity {
    static final String EXTRA_TOKEN = "token";
    static final String EXTRA_SECRET = "secret";
    static final String EXTRA_USER_ID = "user_id";
    static final String EXTRA_USER_NAME = "user_name";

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
            Intent result = new Intent();
            result.putExtra(EXTRA_TOKEN, UUID.randomUUID().toString());
            result.putExtra(EXTRA_SECRET, UUID.randomUUID().toString());
            result.putExtra(EXTRA_USER_ID, UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
            result.putExtra(EXTRA_USER_NAME, "twitter_user_" + (++users));
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
