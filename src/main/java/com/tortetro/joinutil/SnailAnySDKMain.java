/*
 * Implements ISnailAnySDKMain by forwarding each game-facing call to singleton handlers:
 * NxPlatform for login, payment, account and floating-menu actions, NxCollect for analytics
 * events, NxFacebook and NxGoogle for social features, NxTools for sharing and install checks, and
 * NxIronSourceAd for rewarded video. SnailAnySDKUser names these methods by string, together with
 * their parameter types, so a rename or a signature change here has to be mirrored there. A few
 * methods fan one call out to more than one handler, and several forward only part of what they
 * receive. The class holds no fields: each handler is fetched through getInstance() on every call.
 */
package com.tortetro.joinutil;

import android.app.Activity;

import com.tortetro.anysdk.handler.NxCollect;
import com.tortetro.anysdk.handler.NxFacebook;
import com.tortetro.anysdk.handler.NxGoogle;
import com.tortetro.anysdk.handler.NxPlatform;
import com.tortetro.anysdk.handler.NxTools;
import com.tortetro.anysdk.third.NxIronSourceAd;

public class SnailAnySDKMain implements ISnailAnySDKMain {
	@Override
	public void callInit(Activity context, SnailAnySDKListener listener) {
		// The setup steps run in this order: platform, analytics, Facebook, then the ad handler.
		// The same listener goes to the platform, Facebook and ad handlers, while NxCollect gets
		// only the Activity.
		NxPlatform.getInstance().platformInit(context, listener);
		NxCollect.getInstance().CollectOnCreate(context);
		NxFacebook.getInstance().ActivityOnCreate(context, listener);
		NxIronSourceAd.getInstance().init(context, listener);
	}
	
	@Override
	public void callSetDebugMode(boolean debugMode) {
		NxPlatform.getInstance().setDebugMode(debugMode);
	}
	
	@Override
	public void callLogin(Activity context) {
		NxPlatform.getInstance().platformLogin(context);
	}

	@Override
	public void callCreateOrderNo(Activity context, String serverId, String accountId, String productInfo) {
		NxPlatform.getInstance().platformCreateOrderNo(context, serverId, accountId, productInfo);
	}

	@Override
	public void callLogout(Activity context) {
		NxPlatform.getInstance().platformLogout(context);
	}

	@Override
	public void callEnterUserCenter(Activity context) {
		NxPlatform.getInstance().platformEnterUserCenter(context);
	}

	@Override
	public void callExitGameSDK(Activity context) {
		NxPlatform.getInstance().callExitGame(context);
	}

	@Override
	public void callReportGoogleAchievement(Activity context, String achievementId) {
		// The Activity is not forwarded, because the achievement report takes only the id.
		NxGoogle.getInstance().GoogleReportAchievement(achievementId);
	}

	@Override
	public void callShowGoogleAchievements(Activity context) {
		NxGoogle.getInstance().GoogleShowAchievement(context);
	}

	@Override
	public void callPay(Activity context, String orderNo, String productPrice, int productCount, float productOrignalPrice, 
			String productId, String serverName, String serverId, String userName, String userId, String ordermatchid,
			String productDetailDesc, String serverAddress, String extension) {
		// All fourteen arguments pass straight through in the order
		// SnailAnySDKUser.callPayFunction builds them. That method has already turned each null
		// String into an empty one.
		NxPlatform.getInstance().platformCallPay(context, orderNo, productPrice, productCount, productOrignalPrice, 
				productId, serverName, serverId, userName, userId, ordermatchid,
				productDetailDesc, serverAddress, extension);
	}

	@Override
	public void callSwitchAccount(Activity context) {
		NxPlatform.getInstance().platformSwitchAccount(context);
	}

	@Override
	public void callSubmitLoginInfo(Activity context, int submitType, String roleId, String roleName, int roleLevel,
			 String zoneId,String zoneName, String accountId, String accountName) {
		NxPlatform.getInstance().platformSubmitLoginInfo(context, submitType, roleId, roleName, roleLevel,
				 zoneId, zoneName, accountId, accountName);
		// After the platform submit, each call records both a registration event and a login
		// event. Submitting twice therefore records both events twice.
		NxCollect.getInstance().CollectGameRegistered(context);
		NxCollect.getInstance().CollectGameLogin(context);
	}

	@Override
	public void callCreateRole(Activity context, 
			String strZoneID, String strZoneName, String strRoleID, String strRoleName,String level) {
		// Only the role id reaches analytics. The zone, the role name and the String level are
		// dropped.
		NxCollect.getInstance().CollectGameRoleCreate(context, strRoleID);
	}
	
	@Override
	public void callRoleLevelUp(Activity context, 
			int level,
			String strZoneID,
			String strZoneName, 
			String strRoleID,
			String strRoleName,
			String strProfession)
	{
		// Only the numeric level is recorded. The zone, role and profession strings are dropped.
		NxCollect.getInstance().CollectRoleLevelUp(context, level);
	}

	@Override
	public void callLaunchSuccess(Activity context, String userId) {
		// userId is not used. Success goes to the platform first, then the same registration event
		// that callSubmitLoginInfo records is logged again.
		NxPlatform.getInstance().loginSuccess(context);
		NxCollect.getInstance().CollectGameRegistered(context);
	}
	
	@Override
	public void callLaunchFail(Activity context) {
		NxPlatform.getInstance().loginFail(context);
	}
	
	@Override
	public void callCostSubmit(Activity context, int costType, String item, String point) {

	}

 
	@Override
	public void callFacebookInviteFunction(Activity act, String appLinkUrl, String previewImageUrl) {
		NxFacebook.getInstance().FacebookInvite(act, appLinkUrl, previewImageUrl);
	}
	
	@Override
	public void callFacebookShareFunction(Activity act, String caption, String desc,
			String imageUrl, String linkUrl) {
		NxFacebook.getInstance().FacebookShare(act, caption, desc, imageUrl, linkUrl);
	}
	@Override
	public void callActionAdsEventFunction(Activity act, String trackType, String versionName, int adsType) {
		NxCollect.getInstance().CollectActionAdsEventFunction(act, trackType, versionName, adsType);
	}
	
	@Override
	public void callPopPayplatformSelectView(Activity context) {
		
	}
	
	@Override
	public void callCreateOrderNoWithPayPlatform(Activity context, String serverId, String productId, String productPrice, String productName, String productCurrency)
	{

	}
	
	@Override
	/**
	// friendNum:[self:0,(20+facebookfriendnum,50+twitterfollownum,100+instagramfollownum)]
	 **/
	public void callFriendNum(Activity context, int friendNum, 
			String strZoneID, String strRoleID) {
		
	}

	@Override
	/**
	// type:[self:0,facebook:1,twitter:2,instagram:3]
	 **/
	public void callRefreshRank(Activity context, int type, 
			String strZoneID, String strRoleID) {

		
	}

	@Override
	/**
	// type:[main:0,branch:1,legend:2]
	// taskName:[xxx,xxx,xxx]
	 **/
	public void callRoleSubmitTask(Activity context, 
			int type, String taskName, String strZoneID, String strRoleID) {

	}

	@Override
	public void callCreateOrderNoWithSnailCoin(Activity context, String productId, String productPrice, String productName) {
		NxPlatform.getInstance().platformCreateOrderNoWithSnailCoin(context, productId, productPrice, productName);
	}

	@Override
	public void callSnailCoin(Activity context) {
		NxPlatform.getInstance().platformCallSnailCoin(context);
	}

	/**
	 * extra is received but only productId and productPrice are forwarded to the platform.
	 */
	@Override
	public void callPaySubs(Activity act, String productId, String productPrice, String extra) {
		NxPlatform.getInstance().platformCallPaySubs(act, productId,productPrice);
	}
	
	@Override
	public boolean callChannelhasSwitchAccount(Activity context) {
		// Returns true without consulting any handler, so
		// SnailAnySDKUser.callChannelhasSwitchAccountFunction receives true for any context.
		return true;
	}

	@Override
	public void callRoleVipLevelUp(Activity context, int vipLevel, String strZoneID, String strZoneName, String strRoleID,
			String strRoleName, String strProfession) {
		// Only vipLevel is forwarded. The zone, role and profession strings stay here.
		NxCollect.getInstance().CollectRoleVipLevelUp(context, vipLevel);
	}
	
	@Override
	public void callShowFloatMeno(Activity context) {
		NxPlatform.getInstance().platformCallShowFloatMeno(context);
	}

	@Override
	public void callHidefloatmeno(Activity context) {
		NxPlatform.getInstance().platformCallHidefloatmeno(context);
	}

	/**
	 * The two callShareApps overloads differ only in the last parameter, String desc or int contentType.
	 * Reflection picks between them by the declared String.class or int.class.
	 */
	public void callShareApps(Activity context, int platform, String imagePath, String desc){
		NxTools.getInstance().shareApps(context, platform, imagePath, desc);
	}
	
	/**
	 * SnailAnySDKUser.callShare sends int.class as the last type, which matches this overload.
	 */
	public void callShareApps(Activity context, int platform, String title, int contentType){
		NxTools.getInstance().shareApps(context, platform, title, contentType);
	}

	public boolean callIsPlatformInstall(Activity context, int platform){
		// The NxTools install check is returned as is. SnailAnySDKUser.callIsPlatformInstall casts
		// it back to Boolean.
		return NxTools.getInstance().isInstallApp(context, platform);
	}

	public void callShowVideoAd(String rewardIdentification){
		// Takes no Activity. This matches the single String.class type that
		// SnailAnySDKUser.callShowVideoAd sends.
		NxIronSourceAd.getInstance().showRewarderVideo(rewardIdentification);
	}
}
