package com.pelverel.jni;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Java face of the native game engine (libapp.so), which is not rebuilt: where the
 * engine would create its voice on the UI thread, this only logs the call; the mobile SDK's
 * callbacks, which the engine would hand to its native code, are logged and kept in sdkCallbacks
 * as "method(arg,arg,...)".
 */
public class JNILib {
	public static final List<String> sdkCallbacks = new ArrayList<>();

	public static void initVoice(Activity activity) {
		Log.i("JNILib", "initVoice on " + activity.getClass().getName() + " (stand-in: no native engine)");
	}

	public static synchronized void onSdkCallback(String method, Object[] args) {
		String call = method + "(" + (args == null ? "" : Arrays.toString(args).replaceAll("^\\[|\\]$", "").replace(", ", ",")) + ")";
		Log.i("JNILib", "SDK callback " + call);
		sdkCallbacks.add(call);
	}
}
