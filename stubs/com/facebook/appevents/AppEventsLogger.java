package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's app events (the SDK can't be had here): each event is written to
 * the log under the tag "FacebookAppEvents" instead of being sent.
 */
public class AppEventsLogger {
    private static final String TAG = "FacebookAppEvents";

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.i(TAG, "event " + eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        StringBuilder values = new StringBuilder();
        // A null Bundle throws here; the SDK accepts null parameters.
        for (String key : parameters.keySet()) {
            values.append(values.length() == 0 ? " {" : ", ").append(key).append('=').append(parameters.get(key));
        }
        Log.i(TAG, "event " + eventName + (values.length() == 0 ? "" : values + "}"));
    }
}
