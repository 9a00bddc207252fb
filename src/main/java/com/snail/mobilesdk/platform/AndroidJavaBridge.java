package com.snail.mobilesdk.platform;

import com.pelverel.jni.JNILib;

/**
 * Carries MobileSDKUtil's callbacks to a native game: each "On...Callback" with its arguments goes
 * to the engine's Java face, JNILib.onSdkCallback, which hands it to the native code.
 */
public class AndroidJavaBridge {
	/**
	 * The one shared instance. invoke keeps no state and calls JNILib.onSdkCallback on the
	 * caller's thread.
	 */
	private static final AndroidJavaBridge INSTANCE = new AndroidJavaBridge();

	public static AndroidJavaBridge getInstance() {
		return INSTANCE;
	}

	public void invoke(String method, Object... args) {
		JNILib.onSdkCallback(method, args);
	}
}
