package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

/**
 * Stand-in for the Facebook sign-in screen (the SDK can't be had here): signs in a new local
 * stand-in user and finishes with the result Intent that CallbackManager.onActivityResult passes to
 * the LoginManager. Test hook: setCancelNext(true) makes the next sign-in end as cancelled.
 */
public class StandInSignInActivity extends Activity {
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_TOKEN = "token";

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
            // Masking the sign bit keeps the id a non-negative decimal string, like Facebook's
            // numeric user ids.
            String userId = Long.toString(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
            GraphRequest.userNames.put(userId, "Facebook User " + (++users));
            Intent result = new Intent();
            result.putExtra(EXTRA_USER_ID, userId);
            result.putExtra(EXTRA_TOKEN, UUID.randomUUID().toString());
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
