package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for Google Play services' GoogleApiAvailability (the SDK can't be had here): the
 * stand-in services are always present, so availability answers SUCCESS unless a test sets
 * another code (setAvailableForTest).
 */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();
    private static int available = ConnectionResult.SUCCESS;

    public static void setAvailableForTest(int code) {
        available = code;
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * Ignores the context and gives the test-set code; Play services checks the device.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        return available;
    }

    /** As in Play services, an error the user can't resolve (other than 1, 2, 3 and 9) has no dialog. */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode,
                                 DialogInterface.OnCancelListener cancelListener) {
        if (errorCode != 1 && errorCode != 2 && errorCode != 3 && errorCode != 9) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services error " + errorCode)
                .setOnCancelListener(cancelListener)
                .create();
    }
}
