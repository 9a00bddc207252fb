package com.cyrorel.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Asks for one runtime permission at a time. A permission already granted (or any permission
 * before Android 6) is answered at once; otherwise the activity asks the user and the page must
 * pass its onRequestPermissionsResult on to onResponse.
 */
public class PermissionRequest {

    public interface Callback {
        void onCallback(boolean granted);
    }

    private Activity activity;
    private int requestCode;
    private Callback callback;

    public PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public void startRequest(String permission, int requestCode, Callback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            // Answered synchronously, before startRequest returns, and requestPermissions is never
            // called.
            callback.onCallback(true);
            return;
        }
        // Only one request is kept. A second startRequest before the answer replaces the first
        // callback, which is then never called.
        this.requestCode = requestCode;
        this.callback = callback;
        activity.requestPermissions(new String[]{permission}, requestCode);
    }

    public void onResponse(int requestCode, String[] permissions, int[] grantResults) {
        // Answers for other request codes, or arriving after this one was answered, are ignored.
        if (callback == null || requestCode != this.requestCode) {
            return;
        }
        // Cleared first, because the callback may start the next request.
        Callback pending = callback;
        callback = null;
        // Empty result arrays, which the system gives when the request is interrupted, count as
        // denied.
        pending.onCallback(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }

}
