package com.snail.mobilesdk.core.log;

import android.util.Log;

/**
 * Level-filtered wrapper over android.util.Log, on android.util.Log's own priority scale: a message
 * is written only when LEVEL is at or below its priority.
 */
public class LogUtil {
	/**
	 * Default Log.WARN keeps only warnings and errors; SnailUtil.setDebugLogLevel sets Log.VERBOSE.
	 */
	public static int LEVEL = Log.WARN;

	/**
	 * Compares on Log's scale: with LEVEL at Log.WARN (5), v, d and i write nothing, and Log.ERROR
	 * (6) leaves only e.
	 */
	public static void v(String tag, String msg) {
		if (LEVEL <= Log.VERBOSE) {
			Log.v(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (LEVEL <= Log.DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (LEVEL <= Log.DEBUG) {
			Log.d(tag, msg, tr);
		}
	}

	public static void i(String tag, String msg) {
		if (LEVEL <= Log.INFO) {
			Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (LEVEL <= Log.WARN) {
			Log.w(tag, msg);
		}
	}

	/**
	 * Logs the throwable alone, with no message.
	 */
	public static void w(String tag, Throwable tr) {
		if (LEVEL <= Log.WARN) {
			Log.w(tag, tr);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (LEVEL <= Log.ERROR) {
			Log.e(tag, msg, tr);
		}
	}
}
