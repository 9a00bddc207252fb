package com.cyrorel.utils;

import android.util.Log;

/**
 * Level-filtered wrapper over android.util.Log: a message is written only when LEVEL is at or
 * below its severity. BillingService.setSandBox sets 1 (everything) or 5 (errors only).
 */
public class LogUtil {

    /**
     * Prefixed to every tag, so an empty value leaves tags unchanged.
     */
    public static final String APPLICATION_NAME = "";
    /**
     * Default 4 (WARN) keeps only warnings and errors; set 1 to see everything or 6 (NOTHING) to
     * silence all.
     */
    public static int LEVEL = 4;
    /**
     * Lower numbers are more verbose. Here INFO is 2 and DEBUG is 3, so at LEVEL 3 debug messages
     * pass and info messages are dropped.
     */
    public static final int VERBOSE = 1;
    public static final int INFO = 2;
    public static final int DEBUG = 3;
    public static final int WARN = 4;
    public static final int ERROR = 5;
    public static final int NOTHING = 6;

    /**
     * Holds no state; every method is static.
     */
    public LogUtil() {
    }

    public static void v(String tag, String msg) {
        if (LEVEL <= VERBOSE) {
            Log.v(APPLICATION_NAME + tag, msg);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (LEVEL <= VERBOSE) {
            Log.v(APPLICATION_NAME + tag, msg, tr);
        }
    }

    public static void i(String tag, String msg) {
        if (LEVEL <= INFO) {
            Log.i(APPLICATION_NAME + tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (LEVEL <= INFO) {
            Log.i(APPLICATION_NAME + tag, msg, tr);
        }
    }

    public static void d(String tag, String msg) {
        if (LEVEL <= DEBUG) {
            Log.d(APPLICATION_NAME + tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (LEVEL <= DEBUG) {
            Log.d(APPLICATION_NAME + tag, msg, tr);
        }
    }

    public static void w(String tag, String msg) {
        if (LEVEL <= WARN) {
            Log.w(APPLICATION_NAME + tag, msg);
        }
    }

    /**
     * No message text: Log.w writes only the throwable and its stack trace.
     */
    public static void w(String tag, Throwable tr) {
        if (LEVEL <= WARN) {
            Log.w(APPLICATION_NAME + tag, tr);
        }
    }

    public static void e(String tag, String msg) {
        if (LEVEL <= ERROR) {
            Log.e(APPLICATION_NAME + tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (LEVEL <= ERROR) {
            Log.e(APPLICATION_NAME + tag, msg, tr);
        }
    }

}
