/*
 * Holds the hook bodies that SnailAnySDKActivityWrapper calls by name. Four hooks do work. Pause
 * and resume go to IronSource, activity results go to NxFacebook, and application creation goes to
 * NxCollect. The other hooks have empty bodies.
 */
package com.tortetro.joinutil;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.tortetro.anysdk.handler.NxCollect;
import com.tortetro.anysdk.handler.NxFacebook;
import com.tortetro.anysdk.third.NxIronSourceAd;

public class SnailAnySDKActivityMain implements ISnailAnySDKActivity {
			

	@Override
	public void callOnStart(Activity ctr) {

	}

	@Override
	public void callOnRestart(Activity ctr) {

	}

	@Override
	public void callOnPause(Activity ctr) {

		// NxIronSourceAd.onPause takes an Object[] and reads the Activity from index 0, so the
		// activity is wrapped in a one-element array. The same is done for resume below.
		Object objs[] = new Object[1];
		objs[0] = ctr;
		NxIronSourceAd.getInstance().onPause(objs);

	}

	@Override
	public void callOnResume(Activity ctr) {
		Object objs[] = new Object[1];
		objs[0] = ctr;
		NxIronSourceAd.getInstance().onResume(objs);
	}

	@Override
	public void callOnStop(Activity ctr) {

	}

	@Override
	public void callOnDestroy(Activity ctr) {

	}
	/**
	 * Only the request code, result code and intent are passed on; the activity is not.
	 */
	@Override
	public void callOnActivityResult(Activity ctr,int requestCode, int resultCode, Intent data) {
        //facebook
		NxFacebook.getInstance().ActivityOnResult(requestCode,resultCode,data);
	}

	@Override
	public void callOnNewIntent(Activity ctr,Intent intent) {

	}

	@Override
	public void callOnConfigurationChanged(Activity ctr, Configuration newConfig) {

	}

	@Override
	public void callOnSaveInstanceState(Activity ctr, Bundle outState) {

	}
	/**
	 * Runs when SnailAnySDKActivityWrapper.callOnAppOnCreate is called, and hands the Application
	 * to NxCollect.
	 */
	@Override
	public void onApplicationOnCreate(Application application){
		NxCollect.getInstance().CollectApplicationOnCreate(application);
	}

}
