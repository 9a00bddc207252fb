package com.tortetro.joinutil;

import android.app.Activity;

/**
 * Entry points the game calls into the SDK layer; each takes the calling Activity so the SDK can
 * show UI or start flows from it.
 */
public interface ISnailAnySDKMain {
	void callCreateOrderNo(Activity context, String serverId, String accountId, String productInfo);
	void callCreateOrderNoWithSnailCoin(Activity context, String productId, String roleId, String extraInfo);
	void callCreateOrderNoWithPayPlatform(Activity context, String productId, String roleId, String serverId, String payPlatformType, String extraInfo);
	boolean callChannelhasSwitchAccount(Activity context);
	void callShowGoogleAchievements(Activity context);
	void callReportGoogleAchievement(Activity context, String achievementID);
	void callSetDebugMode(boolean isDebug);
	/**
	 * Registers the listener that receives every asynchronous result (login, pay, ads and so on);
	 * call it before the other methods.
	 */
	void callInit(Activity activity, SnailAnySDKListener listener);
    void callLogin(Activity activity);
    /**
     * Full payment request; price is a float and cp_order_id is the game's own order id, returned
     * later through onPaySuccess.
     */
    void callPay(Activity context, String productid, String productname, int quantity, float price, String productdesc, String orderid, String roleid, String rolename, String serverid, String servername, String serveraddress, String extra, String cp_order_id);
	void callPaySubs(Activity context, String products, String extraInfo, String orderNo);

    /**
     * Reports the player's role after login; balance and area are passed as strings.
     */
    void callSubmitLoginInfo(Activity ctr, int loginType, String userId, String userName, int level, String roleId, String roleName, String balance, String area);
    /**
     * Level is an int while vipLevel is a string; callRoleVipLevelUp swaps the two roles.
     */
    void callRoleLevelUp(Activity from, int level, String roleid, String rolename, String serverid, String servertype, String vipLevel);
	void callRoleVipLevelUp(Activity from, int viplevel, String roleid, String rolename, String serverid, String servertype, String level);
	void callRefreshRank(Activity from, int rank, String roleid, String serverid);
	/**
	 * adsType and adsFstFlag are strings and errorCode an int describing the ad outcome.
	 */
	void callActionAdsEventFunction(Activity activity, String adsType, String adsFstFlag, int errorCode);
	void callCreateRole(Activity context, String roleid, String rolename, String rolegender, String rolejob, String extraInfo);
	void callCostSubmit(Activity context, int eventtype,  String eventdesc, String bi_string);
	void callEnterUserCenter(Activity ctr);
	void callLogout(Activity ctr);
	void callSwitchAccount(Activity ctr);
	void callPopPayplatformSelectView(Activity activity);
	void callSnailCoin(Activity activity);
	void callHidefloatmeno(Activity activity);//隐藏悬浮窗
	void callShowFloatMeno(Activity activity);
	void callFriendNum(Activity activity,int friendsNum,String roleLid,String serverId);
	void callRoleSubmitTask(Activity activity,int roleTask,String roleLid,String serverId,String logType);
	void callLaunchFail(Activity activity);
	void callLaunchSuccess(Activity activity,String panelName);
    void callFacebookShareFunction(Activity activity,String link,String picture,String name,String des);
    void callFacebookInviteFunction(Activity activity,String title,String massage);
    void callExitGameSDK(Activity contx);
}
