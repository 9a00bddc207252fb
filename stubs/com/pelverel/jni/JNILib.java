package com.pelverel.jni;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Java face of the native game engine (libapp.so), which is not rebuilt: where the
 * engine would create its voice on the UI thread, this only logs the call.
 */
public class JNILib {
	public static void initVoice(Activity activity) {
		Log.i("JNILib", "initVoice on " + activity.getClass().getName() + " (stand-in: no native engine)");
	}
}
