package com.snail.google.gameservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Helpers for Google Play Games: resolving a failed connection and simple message dialogs.
 */
public class BaseGameUtils {

  /**
   * Starts the resolution of a failed connection and answers true; otherwise shows the Play
   * services error dialog (or the fallback message) and answers false.
   */
  public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
      ConnectionResult result, int requestCode, String fallbackErrorMessage) {
    // Only a result with a resolution can start the user-facing flow. Every other result ends in a
    // dialog.
    if (result.hasResolution()) {
      try {
        result.startResolutionForResult(activity, requestCode);
        return true;
      } catch (IntentSender.SendIntentException e) {
        // The intent was cancelled before it was sent: try to connect again.
        client.connect();
        // False because no resolution activity was started, so the caller should not wait for
        // requestCode.
        return false;
      }
    }
    Dialog dialog = GoogleApiAvailability.getInstance()
        .getErrorDialog(activity, result.getErrorCode(), requestCode, null);
    // getErrorDialog can answer null. The plain message dialog stands in then.
    if (dialog == null) {
      dialog = makeSimpleDialog(activity, fallbackErrorMessage);
    }
    dialog.show();
    return false;
  }

  /**
   * A message with one OK button that only dismisses. The caller decides when to show it.
   */
  public static Dialog makeSimpleDialog(Activity activity, String text) {
    return new AlertDialog.Builder(activity).setMessage(text)
        .setNeutralButton(android.R.string.ok, null).create();
  }
}
