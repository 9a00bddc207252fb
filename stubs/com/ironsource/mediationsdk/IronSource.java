package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Intent;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * Stand-in for the IronSource mediation SDK (the SDK and its ad networks can't be had here): it has
 * one stand-in rewarded video, always available once init ran. showRewardedVideo plays it on the
 * activity given to init or the last onResume (StandInRewardedVideoActivity), which rewards the
 * placement when the video ends; while the app is paused, or before init, the show fails.
 */
public class IronSource {
    private static Activity activity;
    private static RewardedVideoListener listener;
    private static boolean initialized;

    public static void init(Activity activity, String appKey) {
        IronSource.activity = activity;
        initialized = true;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        IronSource.listener = listener;
    }

    public static void onResume(Activity activity) {
        IronSource.activity = activity;
    }

    public static void onPause(Activity activity) {
        IronSource.activity = null;
    }

    public static void showRewardedVideo(String placementName) {
        if (!initialized || activity == null) {
            if (listener != null) {
                listener.onRewardedVideoAdShowFailed(new IronSourceError(509, "Show Fail - No ads to show"));
            }
            return;
        }
        activity.startActivity(new Intent(activity, StandInRewardedVideoActivity.class)
                .putExtra(StandInRewardedVideoActivity.EXTRA_PLACEMENT, placementName));
    }

    static RewardedVideoListener listener() {
        return listener;
    }
}
