/*
 * Base Activity that forwards each lifecycle callback to SnailAnySDKActivityWrapper, which reaches
 * SnailAnySDKActivityMain by method name. Each override calls super first and then forwards,
 * except onDestroy, which forwards first. A subclass inherits this forwarding as long as its own
 * overrides still call super.
 */
package com.tortetro.joinutil;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public class SnailAnySDKActivity extends Activity implements IActivityCall {
	/**
	 * Only calls super, because ISnailAnySDKActivity has no hook for creation.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	public void onStart() {
		super.onStart();
		SnailAnySDKActivityWrapper.getInstance().callOnStartFunction(this);
	}
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	public void onPause() {
		super.onPause();
		// Through the wrapper, this reaches SnailAnySDKActivityMain.callOnPause, which pauses
		// IronSource with this activity.
		SnailAnySDKActivityWrapper.getInstance().callOnPauseFunction(this);
	}
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	public void onResume() {
		super.onResume();
		SnailAnySDKActivityWrapper.getInstance().callOnResumeFunction(this);
	}
	public void onRestart() {
		super.onRestart();
		SnailAnySDKActivityWrapper.getInstance().callOnRestartFunction(this);
	}
	public void onStop() {
		super.onStop();
		SnailAnySDKActivityWrapper.getInstance().callOnStopFunction(this);
	}
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	public void onDestroy() {
		// Unlike the other callbacks, the SDK hook runs before super, so it sees the activity
		// before the framework's destroy step.
		SnailAnySDKActivityWrapper.getInstance().callOnDestroyFunction(this);
		super.onDestroy();
	}
	public void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		SnailAnySDKActivityWrapper.getInstance().callOnNewIntentFunction(this, intent);
	}
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// The request code, result code and data reach NxFacebook's ActivityOnResult by way of
		// SnailAnySDKActivityMain.
		SnailAnySDKActivityWrapper.getInstance().callOnActivityResultFunction(this, requestCode, resultCode, data);
	}

	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		SnailAnySDKActivityWrapper.getInstance().callOnSaveInstanceState(this, outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The wrapper method's name starts with a lower-case "on", but it targets
		// callOnConfigurationChanged.
		SnailAnySDKActivityWrapper.getInstance().callonConfigurationChanged(this, newConfig);
	}
}
