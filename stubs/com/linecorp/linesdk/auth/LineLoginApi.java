package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.api.StandInSignInActivity;

/**
 * Stand-in for the LINE SDK's LineLoginApi (the SDK can't be had here): the login intent opens the
 * stand-in LINE sign-in screen, whose result Intent is read back here.
 */
public class LineLoginApi {

    /**
     * params is ignored here; the LINE SDK asks the user for its scopes at sign-in.
     */
    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        return new Intent(context, StandInSignInActivity.class)
                .putExtra(StandInSignInActivity.EXTRA_CHANNEL_ID, channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null,
                    new LineApiError("no login result"));
        }
        if (!intent.hasExtra(StandInSignInActivity.EXTRA_TOKEN)) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null,
                    new LineApiError("login cancelled"));
        }
        return new LineLoginResult(LineApiResponseCode.SUCCESS,
                new LineCredential(new LineAccessToken(intent.getStringExtra(StandInSignInActivity.EXTRA_TOKEN))),
                new LineProfile(intent.getStringExtra(StandInSignInActivity.EXTRA_USER_ID),
                        intent.getStringExtra(StandInSignInActivity.EXTRA_DISPLAY_NAME)),
                null);
    }
}
