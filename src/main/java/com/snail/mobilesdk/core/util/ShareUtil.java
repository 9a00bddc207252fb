package com.snail.mobilesdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.snail.mobilesdk.core.MobileSDK;

/**
 * The SDK's saved values, all in one preferences file; the forms without a Context use the
 * application's.
 */
public class ShareUtil {
	private static final String NAME = "mobilesdk";

	private static SharedPreferences prefs(Context context) {
		// MODE_PRIVATE: the file belongs to this app alone.
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String read(String key, String def) {
		return read(MobileSDK.getContext(), key, def);
	}

	public static String read(Context context, String key, String def) {
		return prefs(context).getString(key, def);
	}

	public static void save(String key, String value) {
		save(MobileSDK.getContext(), key, value);
	}

	public static void save(Context context, String key, String value) {
		// apply writes to disk in the background. The new value is readable in this process at
		// once.
		prefs(context).edit().putString(key, value).apply();
	}

	public static void clear(String key) {
		clear(MobileSDK.getContext(), key);
	}

	public static void clear(Context context, String key) {
		prefs(context).edit().remove(key).apply();
	}
}
