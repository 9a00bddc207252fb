/*
 * Sends game events to the AppsFlyer SDK as tracked events. init sets up the shared AppsFlyerLib
 * instance: it registers the key and a conversion listener, starts tracking and sets the currency.
 * onCreate passes the main activity's deep-link data on. Every other method builds an optional map
 * of event values and calls trackEvent with the activity's application context. The class keeps no
 * fields of its own, and all state lives in AppsFlyerLib.getInstance().
 */
package com.tortetro.anysdk.third;

import android.app.Activity;
import android.app.Application;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class NxAppsFlyer
{
	public static NxAppsFlyer getInstance()
	{
		return NxAppsFlyerSelf.INSTANCE;
	}

	/**
	 * Holder-class singleton: the JVM initializes this nested class, and so builds INSTANCE, only
	 * on the first getInstance call. Class initialization is thread-safe, so no locking is needed.
	 */
	private static class NxAppsFlyerSelf
	{
		private static final NxAppsFlyer INSTANCE = new NxAppsFlyer();
	}

	public void init(Application application)
	{
		// Every callback below has an empty body, so conversion and attribution results reach the
		// app but are dropped.
		AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener()
		{
			public void onInstallConversionDataLoaded(Map<String, String> conversionData)
			{
			}

			public void onInstallConversionFailure(String errorMessage)
			{
			}

			public void onAppOpenAttribution(Map<String, String> conversionData)
			{
			}

			public void onAttributionFailure(String errorMessage)
			{
			}
		};
		AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionListener, application.getApplicationContext());
		// Tracking starts only after init has registered the key and listener on the same shared
		// instance.
		AppsFlyerLib.getInstance().startTracking(application);
		// Later revenue values, such as af_revenue in onPurchase, are reported in this currency.
		AppsFlyerLib.getInstance().setCurrencyCode("USD");
	}

	public void onCreate(Activity mainActivity)
	{
		AppsFlyerLib.getInstance().sendDeepLinkData(mainActivity);
	}

	public void onRegistered(final Activity activity, String platform)
	{
		Map<String, Object> eventValue = new HashMap<>();
		eventValue.put("af_registration_method", platform);
		AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "af_complete_registration", eventValue);
	}

	public void onLogin(final Activity activity)
	{
		AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "Login", null);
	}

	public void onCreateRole(final Activity activity, String roleId)
	{
		Map<String, Object> eventValue = new HashMap<>();
		eventValue.put("AF_CreateRole", roleId);
		AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "CreateRole", eventValue);
	}

	public void onFinishTutorial(final Activity activity)
	{
		AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "af_tutorial_completion", null);
	}

	public void onRoleLevelUp(final Activity activity, int level)
	{
		// The level goes into the event name, not a parameter, so level 5 gives a separate event
		// named "Level5".
		AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "Level" + level, null);
	}

	/**
	 * Each purchase produces two events. The first is af_purchase, with dollar boxed as a Float
	 * under af_revenue. The second is "purchase", with "sales_" + iapID, so iapID "gem100" gives
	 * "sales_gem100" and a null iapID gives "sales_null".
	 */
	public void onPurchase(final Activity activity, float dollar, String iapID)
	{
		Map<String, Object> eventValue = new HashMap<>();
		eventValue.put("af_revenue", dollar);
		AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "af_purchase", eventValue);

		Map<String, Object> eventValue2 = new HashMap<>();
		eventValue2.put("purchase", "sales_" + iapID);
		AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "purchase", eventValue2);
	}

	public void onBecomeVipUser(final Activity activity)
	{
		AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "VIP", null);
	}

}
