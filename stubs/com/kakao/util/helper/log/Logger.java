package com.kakao.util.helper.log;

import android.util.Log;

/**
 * Stand-in for the Kakao SDK's Logger (the SDK can't be had here): writes to the Android log.
 */
public class Logger {
    private static final String TAG = "KakaoSDK";

    public static int e(Throwable t) {
        return Log.e(TAG, "", t);
    }
}
