/*
 * Lists the hooks an SDK layer implements to receive an Activity's lifecycle callbacks, each given
 * that Activity, plus one hook for Application creation. SnailAnySDKActivityMain implements these,
 * and SnailAnySDKActivityWrapper calls them by their exact method names.
 */
package com.tortetro.joinutil;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface ISnailAnySDKActivity {
	public void callOnStart(Activity ctr);
	public void callOnRestart(Activity ctr);
	public void callOnPause(Activity ctr);
	public void callOnResume(Activity ctr);
	public void callOnStop(Activity ctr);
	public void callOnDestroy(Activity ctr);
	public void callOnActivityResult(Activity ctr,int requestCode, int resultCode, Intent data);
	public void callOnNewIntent(Activity ctr,Intent intent);
	public void callOnConfigurationChanged(Activity ctr, Configuration newConfig);
	public void callOnSaveInstanceState(Activity ctr,Bundle outState);
	/**
	 * The only hook that receives an Application. SnailAnySDKActivityWrapper.callOnAppOnCreate
	 * calls it.
	 */
	public void onApplicationOnCreate(Application application);
}
