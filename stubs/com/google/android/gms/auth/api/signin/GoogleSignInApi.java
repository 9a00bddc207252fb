package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google Play services' GoogleSignInApi (the SDK can't be had here): the sign-in
 * intent opens the stand-in sign-in screen, whose result Intent is read back here.
 */
public class GoogleSignInApi {

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(client.getContext(), StandInSignInActivity.class);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return new GoogleSignInResult(new Status(StandInSignInActivity.STATUS_INTERNAL_ERROR, "no sign-in result"), null);
        }
        int code = data.getIntExtra(StandInSignInActivity.EXTRA_STATUS_CODE, StandInSignInActivity.STATUS_INTERNAL_ERROR);
        Status status = new Status(code, data.getStringExtra(StandInSignInActivity.EXTRA_STATUS_MESSAGE));
        if (!status.isSuccess()) {
            return new GoogleSignInResult(status, null);
        }
        return new GoogleSignInResult(status, new GoogleSignInAccount(
                data.getStringExtra(StandInSignInActivity.EXTRA_ID),
                data.getStringExtra(StandInSignInActivity.EXTRA_EMAIL),
                data.getStringExtra(StandInSignInActivity.EXTRA_ID_TOKEN)));
    }

    /** Forgets the signed-in user, so the next sign-in gives a new one; the result reports success. */
    public PendingResult<Status> signOut(GoogleApiClient client) {
        StandInSignInActivity.signOut();
        return new PendingResult<>(new Status(0, "signed out"));
    }
}
