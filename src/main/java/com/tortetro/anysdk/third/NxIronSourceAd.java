/*
 * Connects IronSource rewarded video to the game's SnailAnySDKListener. init starts the SDK with
 * the app key, installs the static ad listener and stores the game listener. Of the ad callbacks,
 * only the reward callback acts: it passes the placement name on. onPause and onResume forward the
 * lifecycle, and showRewarderVideo shows the ad for a named placement.
 */
package com.tortetro.anysdk.third;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.tortetro.joinutil.SnailAnySDKListener;

public class NxIronSourceAd
{
	private static final String appKey = "YOUR_IRONSOURCE_APP_KEY";
	/**
	 * Static and shared by every caller. It stays null until init runs, and rewards arriving while
	 * it is null are dropped.
	 */
	private static SnailAnySDKListener mSnailAnySDKListener;
	private static RewardedVideoListener sRewardedVideoListener = new RewardedVideoListener()
	{
		public void onRewardedVideoAvailabilityChanged(boolean b)
		{
		}

		public void onRewardedVideoAdOpened()
		{
		}

		public void onRewardedVideoAdRewarded(Placement placement)
		{

			// Without this check, a reward arriving before init stores the listener would throw a
			// NullPointerException.
			if (mSnailAnySDKListener != null)
			{
				mSnailAnySDKListener.OnRewardedVideoAd(placement.getPlacementName());
			}
		}

		public void onRewardedVideoAdStarted()
		{
		}

		public void onRewardedVideoAdEnded()
		{
		}

		public void onRewardedVideoAdClosed()
		{
		}

		public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError)
		{
		}

		public void onRewardedVideoAdClicked(Placement placement)
		{
		}
	};

	public static NxIronSourceAd getInstance()
	{
		return NxIronSourceAdSelf.INSTANCE;
	}

	private static class NxIronSourceAdSelf
	{
		private static final NxIronSourceAd INSTANCE = new NxIronSourceAd();
	}

	public void init(Activity activity, SnailAnySDKListener listener)
	{
		IronSource.init(activity, appKey);
		IronSource.setRewardedVideoListener(sRewardedVideoListener);
		// Set after the ad listener is installed, so a reward in that gap meets the null check
		// above.
		mSnailAnySDKListener = listener;
	}

	public void onPause(Object[] objs)
	{
		// objs must hold an Activity at index 0. An empty array throws
		// ArrayIndexOutOfBoundsException, and any other type throws ClassCastException.
		IronSource.onPause((Activity) objs[0]);
	}

	public void onResume(Object[] objs)
	{
		IronSource.onResume((Activity) objs[0]);
	}

	public void showRewarderVideo(String placementName)
	{
		IronSource.showRewardedVideo(placementName);
	}
}
