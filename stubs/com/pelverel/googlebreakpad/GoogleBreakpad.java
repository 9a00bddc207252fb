package com.pelverel.googlebreakpad;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Java face of the native crash reporter (Google Breakpad in libgooglebreakpad.so),
 * which can't load here: it keeps the upload parameters and the settings init gets, so what the
 * SDK set up can be read, and catches no native crash.
 */
public class GoogleBreakpad {
	public static boolean enable = true;
	public static final Map<String, String> uploadParameters = new LinkedHashMap<>();
	/** The upload URL, dump folder and game file path of the last init while enabled. */
	public static String uploadUrl, dumpDir, gameFilePath;

	public static void addUploadParameter(String key, String value) {
		uploadParameters.put(key, value);
	}

	public static void initGoogleBreakpad(String uploadUrl, String dumpDir, String gameFilePath, boolean openLog) {
		if (!enable) {
			return;
		}
		GoogleBreakpad.uploadUrl = uploadUrl;
		GoogleBreakpad.dumpDir = dumpDir;
		GoogleBreakpad.gameFilePath = gameFilePath;
		Log.i("GoogleBreakpad", "init " + uploadUrl + " " + dumpDir + " (stand-in: no native reporter)");
	}

	public static void testCrash() {
		Log.i("GoogleBreakpad", "testCrash (stand-in: no native crash)");
	}
}
