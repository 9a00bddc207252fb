package com.pelverel.libapplicationkit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's language and first run, kept where NxPlatform reads the language.
 */
public class ChannelUtils {
	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("TorteTroLanguage", Context.MODE_PRIVATE);
	}

	public static String getSelectLanguage(Context context) {
		// Gives "english" when the player has not chosen a language yet.
		return preferences(context).getString("selectLanguage", "english");
	}

	public static void setSelectLanguage(Context context, String language) {
		preferences(context).edit().putString("selectLanguage", language).apply();
	}

	/** True until the first call has been made on this install. */
	public static boolean getFirstRuning(Context context) {
		SharedPreferences preferences = preferences(context);
		boolean first = preferences.getBoolean("firstRuning", true);
		// The flag is cleared on the first call, so only that call ever sees true, even within the
		// same run.
		if (first) {
			preferences.edit().putBoolean("firstRuning", false).apply();
		}
		return first;
	}
}
