package com.pelverel.libapplicationkit;

/**
 * Paths of the running game.
 */
public class ApplicationAdapter {
	/** The app's writable root: version.ini of the installed libraries and their dll/ folder. */
	public static String getWritablePath() {
		// _mainActivity is null until ApplicationActivity.onCreate sets it, so an earlier call
		// throws NullPointerException.
		return SnailAnySDKKit._mainActivity.getFilesDir().getAbsolutePath();
	}
}
