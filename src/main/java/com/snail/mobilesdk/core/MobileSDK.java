package com.snail.mobilesdk.core;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;

/**
 * What the SDK's parts share: the main-thread handler their results are posted to, the application
 * context, one OkHttpClient, and the memory callbacks.
 */
public class MobileSDK {

	/**
	 * Bound to the main looper at class load, so anything posted here runs on the UI thread
	 * whatever thread posts it.
	 */
	public static Handler handler = new Handler(Looper.getMainLooper());

	private static OkHttpClient sOkHttpClient;
	private static OnMemoryCallbacks sMemoryCallbacks;

	public interface OnMemoryCallbacks {
		void componentCallbacks(int type);
	}

	/**
	 * The application of the running process, taken from ActivityThread, so it is there without
	 * any init, also in a process started by an alarm.
	 */
	public static Context getContext() {
		try {
			// Reflection on ActivityThread. Any failure to reach the method surfaces as
			// IllegalStateException.
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			throw new IllegalStateException("no application context", e);
		}
	}

	/**
	 * Synchronized so every caller gets the same client and shares its connection pool.
	 */
	public static synchronized OkHttpClient getOkHttpClient() {
		if (sOkHttpClient == null) {
			sOkHttpClient = new OkHttpClient();
		}
		return sOkHttpClient;
	}

	/**
	 * Forwards each onTrimMemory level to the listener; a later call replaces the listener.
	 */
	public static synchronized void setCallListener(OnMemoryCallbacks callbacks) {
		// The component callback is registered only on the first call. Later calls only swap the
		// listener it reads.
		if (sMemoryCallbacks == null) {
			getContext().registerComponentCallbacks(new ComponentCallbacks2() {
				@Override
				public void onTrimMemory(int level) {
					// Reads the field on every trim, so a replaced listener takes effect at once.
					sMemoryCallbacks.componentCallbacks(level);
				}

				@Override
				public void onConfigurationChanged(Configuration newConfig) {
				}

				@Override
				public void onLowMemory() {
				}
			});
		}
		sMemoryCallbacks = callbacks;
	}
}
