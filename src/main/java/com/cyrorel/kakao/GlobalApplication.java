package com.cyrorel.kakao;

import android.app.Activity;

/**
 * Holds the activity currently in front for the Kakao sign-in; pages set it when they resume and
 * clear it when they leave.
 */
public class GlobalApplication {

    /**
     * Static, so it outlives any single page; null until a page sets it or after one clears it.
     */
    private static Activity currentActivity;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }
}
