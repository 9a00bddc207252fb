package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

/**
 * Stand-in for the Google sign-in screen of Google Play services (the SDK can't be had here): signs
 * in a local stand-in user, the same one until GoogleSignInApi.signOut and a new one after it, and
 * finishes with the result Intent that
 * GoogleSignInApi.getSignInResultFromIntent / GoogleSignIn.getSignedInAccountFromIntent read.
 * Test hook: setCancelNext(true) makes the next sign-in end as cancelled by the user.
 */
public class StandInSignInActivity extends Activity {
    static final String EXTRA_STATUS_CODE = "status_code";
    static final String EXTRA_STATUS_MESSAGE = "status_message";
    static final String EXTRA_ID = "id";
    static final String EXTRA_EMAIL = "email";
    static final String EXTRA_ID_TOKEN = "id_token";
    static final int STATUS_INTERNAL_ERROR = 8;
    static final int STATUS_SIGN_IN_CANCELLED = 12501;

    private static boolean cancelNext;
    private static int users;
    /** id, e-mail and id token of the user signed in, until signOut. */
    private static String[] signedIn;

    public static void setCancelNext(boolean cancel) {
        cancelNext = cancel;
    }

    static void signOut() {
        signedIn = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        if (cancelNext) {
            cancelNext = false;
            result.putExtra(EXTRA_STATUS_CODE, STATUS_SIGN_IN_CANCELLED);
            result.putExtra(EXTRA_STATUS_MESSAGE, "sign in cancelled");
            setResult(RESULT_CANCELED, result);
        } else {
            if (signedIn == null) {
                signedIn = new String[]{Long.toString(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE),
                        "google.user" + (++users) + "@standin.local", UUID.randomUUID().toString()};
            }
            result.putExtra(EXTRA_STATUS_CODE, 0);
            result.putExtra(EXTRA_STATUS_MESSAGE, "signed in");
            result.putExtra(EXTRA_ID, signedIn[0]);
            result.putExtra(EXTRA_EMAIL, signedIn[1]);
            result.putExtra(EXTRA_ID_TOKEN, signedIn[2]);
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
