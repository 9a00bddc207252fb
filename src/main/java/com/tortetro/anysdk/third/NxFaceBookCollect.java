/*
 * Logs game events to Facebook App Events. Each method makes a new AppEventsLogger for the given
 * activity and logs one named event. Only registration attaches a parameter, the registration
 * method. The single instance is built lazily through a nested holder class.
 */
package com.tortetro.anysdk.third;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

public class NxFaceBookCollect
{

	private static class NxFaceBookCollectSelf
	{
		private static final NxFaceBookCollect INSTANCE = new NxFaceBookCollect();
	}

	public static NxFaceBookCollect getInstance()
	{
		return NxFaceBookCollectSelf.INSTANCE;
	}

	public void onRegistered(final Activity activity, String platform)
	{
		AppEventsLogger logger = AppEventsLogger.newLogger(activity);
		Bundle parameters = new Bundle();
		parameters.putString("fb_registration_method", platform);
		logger.logEvent("fb_mobile_complete_registration", parameters);
	}

	public void onLogin(final Activity activity)
	{
		AppEventsLogger logger = AppEventsLogger.newLogger(activity);
		logger.logEvent("Login");
	}

	public void onFinishTutorial(final Activity activity)
	{
		AppEventsLogger logger = AppEventsLogger.newLogger(activity);
		logger.logEvent("fb_mobile_tutorial_completion");
	}

	public void onRoleLevelUp(final Activity activity, int level)
	{
		AppEventsLogger logger = AppEventsLogger.newLogger(activity);
		// The level is part of the event name, so level 12 is logged as "Level12".
		logger.logEvent("Level" + level);
	}

	public void onPurchase(final Activity activity, float dollar, String skuid)
	{
		AppEventsLogger logger = AppEventsLogger.newLogger(activity);
		logger.logEvent("Purchase");
	}

	public void onRoleVipLevelUp(final Activity activity, int level)
	{
		AppEventsLogger logger = AppEventsLogger.newLogger(activity);
		// As with levels, VIP level 3 is logged as its own event name, "VIP3".
		logger.logEvent("VIP" + level);
	}
}
