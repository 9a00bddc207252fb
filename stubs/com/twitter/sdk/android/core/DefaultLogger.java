package com.twitter.sdk.android.core;

import android.util.Log;

/**
 * Stand-in for the Twitter Kit's DefaultLogger (the SDK can't be had here): writes to the Android
 * log from the given level up.
 */
public class DefaultLogger {
    private static final String TAG = "Twitter";

    private final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }

    void d(String message) {
        if (logLevel <= Log.DEBUG) {
            Log.d(TAG, message);
        }
    }
}
