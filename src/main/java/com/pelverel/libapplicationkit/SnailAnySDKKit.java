package com.pelverel.libapplicationkit;

import android.app.Activity;

/**
 * Base of the static entry points that the native game calls; holds the running game activity.
 */
public class SnailAnySDKKit {
	/**
	 * Stays null until something assigns it, so readers must handle null.
	 */
	public static Activity _mainActivity = null;
}
