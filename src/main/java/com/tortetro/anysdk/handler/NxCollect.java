package com.tortetro.anysdk.handler;

import android.app.Activity;
import android.app.Application;

import com.appsflyer.AppsFlyerLib;
import com.tortetro.anysdk.third.NxAppsFlyer;
import com.tortetro.anysdk.third.NxFaceBookCollect;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the game's events to the collectors, AppsFlyer and Facebook app events.
 */
public class NxCollect {

    public NxCollect() {
    }

    public static NxCollect getInstance() {
        return NxCollectSelf.INSTANCE;
    }

    public void CollectApplicationOnCreate(Application application) {
        NxAppsFlyer.getInstance().init(application);
    }

    public void CollectOnCreate(Activity activity) {
        NxAppsFlyer.getInstance().onCreate(activity);
    }

    /**
     * The registration method is the platform of the account logged in last, e.g. "Google" for
     * "Google|name"; "" before any login.
     */
    public void CollectGameRegistered(Activity activity) {
        // The pipe is escaped because split takes a regex; an account without "|" is passed whole.
        String platform = NxPlatform.getInstance().getAccount().split("\\|")[0];
        NxAppsFlyer.getInstance().onRegistered(activity, platform);
        NxFaceBookCollect.getInstance().onRegistered(activity, platform);
    }

    public void CollectGameLogin(Activity activity) {
        NxAppsFlyer.getInstance().onLogin(activity);
        NxFaceBookCollect.getInstance().onLogin(activity);
    }

    public void CollectGameRoleCreate(Activity activity, String roleId) {
        // Role creation goes to AppsFlyer alone.
        NxAppsFlyer.getInstance().onCreateRole(activity, roleId);
    }

    public void CollectRoleLevelUp(Activity activity, int level) {
        NxAppsFlyer.getInstance().onRoleLevelUp(activity, level);
        NxFaceBookCollect.getInstance().onRoleLevelUp(activity, level);
    }

    public void CollectRoleVipLevelUp(Activity activity, int vipLevel) {
        // AppsFlyer learns only that the role became VIP; the level goes to Facebook alone.
        NxAppsFlyer.getInstance().onBecomeVipUser(activity);
        NxFaceBookCollect.getInstance().onRoleVipLevelUp(activity, vipLevel);
    }

    public void CollectGameRevenue(Activity activity, float dollar, String productId) {
        // The same float amount and product id go to both collectors.
        NxAppsFlyer.getInstance().onPurchase(activity, dollar, productId);
        NxFaceBookCollect.getInstance().onPurchase(activity, dollar, productId);
    }

    /**
     * An ads event of the game: sent to AppsFlyer under its track type, with the version and the
     * ad network (adsType, as SnailAnySDKUser.callActionAdsEventFunction lists them).
     */
    public void CollectActionAdsEventFunction(Activity activity, String trackType, String versionName, int adsType) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("versionName", versionName);
        // Stored as an Integer, not as text.
        eventValue.put("adsType", adsType);
        // Calls AppsFlyer directly, not through NxAppsFlyer, with the application context;
        // trackType is used as the event name unchanged.
        AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), trackType, eventValue);
    }

    private static class NxCollectSelf {
        private static final NxCollect INSTANCE = new NxCollect();
    }
}
