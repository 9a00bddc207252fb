package com.snail.mobilesdk.core.log;

import android.util.Log;

/**
 * One-argument debug log under the SDK's tag.
 */
public class Logger {
	private static final String TAG = "MobileSDK";

	public static void d(String msg) {
		// Always written, whatever LogUtil.LEVEL is.
		Log.d(TAG, msg);
	}
}
