package com.cyrorel.utils;

import android.content.Context;
import android.widget.Toast;

public class AlertUtil {

    /**
     * Shows the message as a short toast.
     */
    public static void show(Context context, String message) {
        // Same as ToastUtils.showMsg. Call it on a thread with a Looper, usually the main thread.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

}
