/*
 * Declares the calls a game makes into an SDK channel: init, login, order creation, payment, role
 * and progress reporting, account, floating-menu and social actions, and exit.
 * callChannelhasSwitchAccount is the only method that returns a value. callInit is the only one
 * that takes a SnailAnySDKListener.
 */
package com.tortetro.joinutil;

import android.app.Activity;

public interface ISnailAnySDKMain {
	/**
	 * This is the first of three order-number variants. It takes a server id, an account id and
	 * one productInfo string. The next two take a product id, price and name, and only the third
	 * adds a server id and a currency.
	 */
	void callCreateOrderNo(Activity context, String serverId, String accountId, String productInfo);
	void callCreateOrderNoWithSnailCoin(Activity context, String productId, String productPrice, String productName);
	void callCreateOrderNoWithPayPlatform(Activity context, String serverId, String productId, String productPrice, String productName, String productCurrency);
	boolean callChannelhasSwitchAccount(Activity context);
	void callShowGoogleAchievements(Activity context);
	void callReportGoogleAchievement(Activity context, String achievementId);
	/**
	 * Takes no Activity, unlike every other method here.
	 */
	void callSetDebugMode(boolean debugMode);
	void callInit(Activity context, SnailAnySDKListener listener);
    void callLogin(Activity context);
    /**
     * Full payment request; productOrignalPrice is a float and orderNo is the number of the order
     * to pay.
     */
    void callPay(Activity context, String orderNo, String productPrice, int productCount, float productOrignalPrice, String productId, String serverName, String serverId, String userName, String userId, String ordermatchid, String productDetailDesc, String serverAddress, String extension);
	/**
	 * A shorter payment form than callPay: only a product id, price and one extra string.
	 */
	void callPaySubs(Activity act, String productId, String productPrice, String extra);

    /**
     * Reports the player's role after login; the zone and account ids are passed as strings.
     */
    void callSubmitLoginInfo(Activity context, int submitType, String roleId, String roleName, int roleLevel, String zoneId, String zoneName, String accountId, String accountName);
    /**
     * The level is an int; callRoleVipLevelUp takes the VIP level in its place.
     */
    void callRoleLevelUp(Activity context, int level, String strZoneID, String strZoneName, String strRoleID, String strRoleName, String strProfession);
	void callRoleVipLevelUp(Activity context, int vipLevel, String strZoneID, String strZoneName, String strRoleID, String strRoleName, String strProfession);
	/**
	 * Identifies the role by zone id and role id only, with an int type. callFriendNum and
	 * callRoleSubmitTask follow the same pattern.
	 */
	void callRefreshRank(Activity context, int type, String strZoneID, String strRoleID);
	/**
	 * trackType and versionName are strings and adsType an int naming the ad network.
	 */
	void callActionAdsEventFunction(Activity act, String trackType, String versionName, int adsType);
	/**
	 * level is a String here, while callRoleLevelUp takes it as an int.
	 */
	void callCreateRole(Activity context, String strZoneID, String strZoneName, String strRoleID, String strRoleName, String level);
	/**
	 * costType is an int, while item and point are both passed as strings.
	 */
	void callCostSubmit(Activity context, int costType, String item, String point);
	void callEnterUserCenter(Activity context);
	void callLogout(Activity context);
	void callSwitchAccount(Activity context);
	void callPopPayplatformSelectView(Activity context);
	void callSnailCoin(Activity context);
	void callHidefloatmeno(Activity context);//隐藏悬浮窗
	void callShowFloatMeno(Activity context);
	void callFriendNum(Activity context,int friendNum,String strZoneID,String strRoleID);
	void callRoleSubmitTask(Activity context,int type,String taskName,String strZoneID,String strRoleID);
	void callLaunchFail(Activity context);
	/**
	 * Takes the user id, while callLaunchFail takes only the activity.
	 */
	void callLaunchSuccess(Activity context,String userId);
    /**
     * Every share field, the two URLs included, is passed as a plain String.
     */
    void callFacebookShareFunction(Activity act,String caption,String desc,String imageUrl,String linkUrl);
    void callFacebookInviteFunction(Activity act,String appLinkUrl,String previewImageUrl);
    void callExitGameSDK(Activity context);
}
