package com.pelverel.libapplicationkit;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tortetro.joinutil.SnailAnySDKActivityWrapper;

/**
 * The game's activity: loads the native libraries on create and hands the messages that the
 * engine sends from its own thread to handleMessage on the main thread. Its lifecycle is forwarded
 * to the SDK (SnailAnySDKActivityWrapper), as SnailAnySDKActivity does; the app has no Application
 * class of its own, so the SDK's application start (the collectors' init) runs from its create.
 */
public class ApplicationActivity extends Activity {

	/**
	 * Created with the activity on the main looper, so messages sent from the engine's thread
	 * reach handleMessage on the main thread.
	 */
	private final Handler _handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			ApplicationActivity.this.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the SDK calls and the library loading, which may read it; getWritablePath
		// goes through this field.
		SnailAnySDKKit._mainActivity = this;
		SnailAnySDKActivityWrapper.getInstance().callOnAppOnCreate(getApplication());
		// Runs last in onCreate, after the SDK is set up. Subclasses load their libraries here.
		onLoadNativeLibraries();
	}

	@Override
	protected void onStart() {
		super.onStart();
		SnailAnySDKActivityWrapper.getInstance().callOnStartFunction(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SnailAnySDKActivityWrapper.getInstance().callOnRestartFunction(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SnailAnySDKActivityWrapper.getInstance().callOnResumeFunction(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SnailAnySDKActivityWrapper.getInstance().callOnPauseFunction(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		SnailAnySDKActivityWrapper.getInstance().callOnStopFunction(this);
	}

	@Override
	protected void onDestroy() {
		// The SDK is told before super.onDestroy, while the activity is still intact. Every other
		// callback reaches the SDK after super.
		SnailAnySDKActivityWrapper.getInstance().callOnDestroyFunction(this);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SnailAnySDKActivityWrapper.getInstance().callOnNewIntentFunction(this, intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SnailAnySDKActivityWrapper.getInstance().callOnActivityResultFunction(this, requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		SnailAnySDKActivityWrapper.getInstance().callOnSaveInstanceState(this, outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SnailAnySDKActivityWrapper.getInstance().callonConfigurationChanged(this, newConfig);
	}

	/** Called from any thread; handleMessage receives the message on the main thread. */
	public void sendMessage(int what) {
		// Only the what code is sent; handleMessage gets no other data.
		_handler.sendEmptyMessage(what);
	}

	protected void onLoadNativeLibraries() {
	}

	/**
	 * Empty here; subclasses override it to handle the engine's codes.
	 */
	public void handleMessage(Message msg) {
	}
}
