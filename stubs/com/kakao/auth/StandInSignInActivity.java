package com.kakao.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

/**
 * Stand-in for the Kakao account sign-in screen (the SDK can't be had here): signs a new local
 * stand-in Kakao account in and finishes with the result Intent (its access token) that
 * Session.handleActivityResult reads. Test hook: setCancelNext(true) makes the next sign-in end as
 * cancelled.
 */
public class StandInSignInActivity extends Activity {
    static final String EXTRA_ACCESS_TOKEN = "access_token";

    private static boolean cancelNext;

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
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCESS_TOKEN, UUID.randomUUID().toString()));
        }
        finish();
    }
}
