/*
 * Gives the game one entry point: a lazily created singleton whose public methods each become a
 * by-name call on the class named in className. Each call passes Util.callAnyMethod a Class array
 * and an Object array that line up slot for slot. Many methods first replace null String arguments
 * with empty strings so the receiving side sees "" rather than null, while others pass their
 * strings on as received. Primitive arguments are boxed into the Object array while their slot in
 * the type array stays int.class, float.class or boolean.class. The two boolean queries cast the
 * returned Object to Boolean, and every other method ignores the result.
 */
package com.tortetro.joinutil;

import android.app.Activity;

/**
 * The raw Class[] arrays used in every dispatching method are what the rawtypes suppression
 * silences.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class SnailAnySDKUser {
	// Created on the first getInstance call and then returned on every later call. Nothing in this
	// class resets it.
	private static SnailAnySDKUser staInst = null;
	private String version = "2.0.7";
	//--------- do not change if you are not know all detail ----------------
	private String className = "com.tortetro.joinutil.SnailAnySDKMain";
	
	public static SnailAnySDKUser getInstance() {
		if(null == staInst) {
			// Lazy creation: no instance exists until the game first asks for one.
			staInst = new SnailAnySDKUser();
		}
		return staInst;
	}
	
	/**
	 * 初始化渠道
	 * 
	 * @param context
	 *            引用上下文活动的处理活动
	 * 
	 */
	public void callInitFunction(Activity context, SnailAnySDKListener listener) {
		// Position i of the type array describes position i of the value array, here Activity and
		// then the listener. This matches SnailAnySDKMain.callInit(Activity, SnailAnySDKListener)
		// exactly.
		Class[] parameterTypes = { Activity.class, SnailAnySDKListener.class };
		Object[] parameters = { context, listener };
		// This reaches SnailAnySDKMain.callInit, which sets up the platform, analytics, Facebook
		// and ad handlers with this listener.
		Util.callAnyMethod(className, "callInit", parameterTypes, parameters);
	}

	/**
	 * 设置调试模式
	 * @param isDebugModel
	 */
	public void callSetDebugMode(boolean isDebugModel) {
		// boolean.class describes the target's primitive parameter, while the value itself is
		// autoboxed into the Object array.
		Class[] parameterTypes = { boolean.class };
		Object[] parameters = { isDebugModel };
		Util.callAnyMethod(className,"callSetDebugMode", parameterTypes, parameters);
	}
	
	/**
	 * 登录功能
	 * 
	 * @param context
	 *            引用上下文活动的处理活动
	 * 
	 */
	public void callLoginFunction(Activity context) {
		Class[] parameterTypes = { Activity.class };
		Object[] parameters = { context };
		// The target name is callLogin, which hands off to NxPlatform.platformLogin.
		Util.callAnyMethod(className,"callLogin", parameterTypes, parameters);
	}

	/**
	 * 支付调用功能
	 * 
	 * @param context
	 *            引用上下文活动的处理活动
	 * @param orderNo
	 *            要支付的订单号
	 * @param productPrice
	 *            填写付费金额/RMB/然后角/((NeefGotWin一定是正确的浮点小，7.9&79)
	 * @param productCount
	 *            如果有产品苹果铸梨双倍吧每种产品的填写，1,2,3...不要写零,'
	 * @param productOrignalPrice
	 *            请填写产品的原始价格
	 * @param productId
	 *            填写渠道商品ID（同时支付接口，支付平台商品ID）
	 * @param productDetailDesc
	 *            填写购买的商品的选择介绍（高度限定，比如最好小于128）/没何不填/不支持空
	 *
	 */
	public void callPayFunction(Activity context, String orderNo,
			String productPrice, int productCount, float productOrignalPrice,
			String productId, String serverName, String serverId, String userName, String userId,
			String ordermatchid, String productDetailDesc, String serverAddress, String extension) {
		// All eleven String slots are defaulted to empty. context, productCount and
		// productOrignalPrice are passed as given.
		if (orderNo == null) {
			orderNo = "";
		}
		if (productPrice == null) {
			productPrice = "";
		}
		if (productId == null) {
			productId = "";
		}
		if (serverName == null) {
			serverName = "";
		}	
		if (serverId == null) {
			serverId = "";
		}	
		if (userName == null) {
			userName = "";
		}	
		if (userId == null) {
			userId = "";
		}	
		if (ordermatchid == null) {
			ordermatchid = "";
		}	
		if (productDetailDesc == null) {
			productDetailDesc = "";
		}	
		if (serverAddress == null) {
			serverAddress = "";
		}	
		if (extension == null) {
			extension = "";
		}	
		
		// There are fourteen entries: Activity, two Strings, int, float, then nine Strings, in the
		// order of SnailAnySDKMain.callPay's parameters. For example, a productCount of 2 goes in
		// as an Integer under int.class, and an original price of 7.9f goes in as a Float under
		// float.class.
		Class[] parameterTypes = { Activity.class, String.class, String.class,
				int.class, float.class, String.class, String.class, String.class, String.class, String.class,
					String.class, String.class, String.class, String.class};
		Object[] parameters = { context, orderNo, productPrice,
			productCount, productOrignalPrice, productId, serverName,
			serverId, userName, userId, ordermatchid, productDetailDesc,serverAddress, extension};
		Util.callAnyMethod(className,"callPay", parameterTypes, parameters);
	}

	/**
	 * 退出游戏功能
	 * 
	 * @param context
	 *            引用上下文活动的处理活动
	 * 
	 */
	public void callExitGameFunction(Activity context) {
		Class[] parameterTypes = { Activity.class };
		Object[] parameters = { context };
		// The target is named callExitGameSDK, not callExitGame. SnailAnySDKMain then calls
		// NxPlatform.callExitGame.
		Util.callAnyMethod(className,"callExitGameSDK", parameterTypes,
				parameters);

	}

	/**
	 * 用户的转换/注销功能
	 * 
	 * @param context
	 *            引用上下文活动的处理活动
	 * 
	 */
	public void callLogoutFunction(Activity context) {
		Class[] parameterTypes = { Activity.class };
		Object[] parameters = { context };
		// Reaches NxPlatform.platformLogout through SnailAnySDKMain.callLogout.
		Util.callAnyMethod(className,"callLogout", parameterTypes, parameters);
	}

	/**
	 * 对接到的渠道个人中心功能
	 * 
	 * @param context
	 *            引用上下文活动的处理活动
	 * 
	 */
	public void callEnterUserCenterFunction(Activity context) {
		Class[] parameterTypes = { Activity.class };
		Object[] parameters = { context };
		// Reaches NxPlatform.platformEnterUserCenter through SnailAnySDKMain.
		Util.callAnyMethod(className,"callEnterUserCenter", parameterTypes,
				parameters);
	}

	public boolean callChannelhasSwitchAccountFunction(Activity context) {
		Class[] parameterTypes = { Activity.class };
		Object[] parameters = { context };
		// The Object from the dispatcher is cast to Boolean and unboxed. The receiving
		// SnailAnySDKMain.callChannelhasSwitchAccount returns true without looking at the context.
		return (Boolean) Util.callAnyMethod(className,"callChannelhasSwitchAccount",
				parameterTypes, parameters);
	}

	/**
	 * 切换账号（苹果支付平台需要有该功能，有些渠道单机是不适应的，如果转换账号获取玩家游戏自定义统计游戏数据）
	 * 
	 * @param context
	 *            引用上下文活动的处理活动
	 * 
	 */
	public void callSwitchAccountFunction(Activity context) {
		Class[] parameterTypes = { Activity.class };
		Object[] parameters = { context };
		// Reaches NxPlatform.platformSwitchAccount through SnailAnySDKMain.callSwitchAccount.
		Util.callAnyMethod(className,"callSwitchAccount", parameterTypes,
				parameters);
	}

	/**
	 * 第一游戏进入方法外部被调用，以适应不同使用的登录模块的人类（只有针对不同的平台）
	 */
	public void callSubmitLoginInfoFunction(Activity context, int submitType, String roleId, String roleName, int roleLevel,
			String zoneId,String zoneName, String accountId, String accountName) {
		// submitType and roleLevel are primitives, so they need no null default. Only the
		// six strings are normalised.
		if (roleId == null) {
			roleId = "";
		}
		if (roleName == null) {
			roleName = "";
		}
		if (zoneId == null) {
			zoneId = "";
		}
		if (zoneName == null) {
			zoneName = "";
		}	
		if (accountId == null) {
			accountId = "";
		}
		if (accountName == null) {
			accountName = "";
		}

		// There are nine entries, with int.class at positions two and five for submitType and
		// roleLevel. The receiving side also records a registration event and a login event on
		// every call.
		Class[] parameterTypes = { Activity.class, int.class, String.class, String.class, int.class,
			String.class, String.class, String.class, String.class };
		Object[] parameters = { context, submitType, roleId, roleName, roleLevel,
			zoneId, zoneName,accountId, accountName };
		Util.callAnyMethod(className,"callSubmitLoginInfo", parameterTypes,
				parameters);
	}

	/**
	 * 第一次出现这个角色
	 *
	 * @param strZoneID
	 *            填写区域ID
	 * @param strZoneName
	 *            填充区域名称
	 * @param strRoleID
	 *            任务id是指游戏内部机制
	 * @param strRoleName
	 *            游戏内部机制中任务的名称
	 * @param level
	 *            人物腰带
	 */
	public void callCreateRoleFunction(Activity context, String strZoneID,
			String strZoneName, String strRoleID, String strRoleName,
			String level) {
		// All five strings are defaulted, including level, which is a String here rather than a
		// number. On the receiving side only strRoleID reaches analytics.
		if (strRoleName == null) {
			strRoleName = "";
		}
		if (strRoleID == null) {
			strRoleID = "";
		}
		if (strZoneID == null) {
			strZoneID = "";
		}
		if (strZoneName == null) {
			strZoneName = "";
		}
		if (level == null) {
			level = "";
		}
		Class[] parameterTypes = { Activity.class, String.class, String.class,
				String.class, String.class, String.class };
		Object[] parameters = { context, strZoneID, strZoneName, strRoleID,
				strRoleName, level };
		Util.callAnyMethod(className,"callCreateRole", parameterTypes, parameters);
	}
	
	/**
	 *玩家角色等级提升ArppuRpt统计
	 *
	 * @param level
	 *            升级后的级别
	 * @param strZoneID
	 *            填写区域ID
	 * @param strZoneName
	 *            填充区域名称
	 * @param strRoleID
	 *            任务id是指游戏内部机制
	 * @param strRoleName
	 *            游戏内部机制中任务的名称
	 * @param strProfession
	 *            职业名称
	 */
	public void callRoleLevelUpFunction(Activity context, int level, String strZoneID,
			String strZoneName, String strRoleID, String strRoleName,
			String strProfession) {
		// Only the five strings need defaults, since level is an int.
		// SnailAnySDKMain.callRoleLevelUp forwards only that level to NxCollect.
		if (strRoleName == null) {
			strRoleName = "";
		}
		if (strRoleID == null) {
			strRoleID = "";
		}
		if (strZoneID == null) {
			strZoneID = "";
		}
		if (strZoneName == null) {
			strZoneName = "";
		}
		if (strProfession == null) {
			strProfession = "";
		}
		Class[] parameterTypes = { Activity.class, int.class, String.class,
				String.class, String.class, String.class, String.class };
		Object[] parameters = { context, level, strZoneID, strZoneName, strRoleID,
				strRoleName, strProfession };
		Util.callAnyMethod(className,"callRoleLevelUp", parameterTypes, parameters);
	}

	/**
	 * 玩家角色提交任务信息给第三方平台
	 *
	 * @param type
	 *            任务信息的级别0主线任务/1分行任务/2暗线任务
	 * @param taskName
	 *            字符串任务名称
	 * @param strZoneID
	 *            填写区域ID
	 * @param strRoleID
	 *            任务id是指游戏内部机制
	 */
	public void callRoleSubmitTaskFunction(Activity context,
			int type,
			String taskName,
			String strZoneID,
			String strRoleID){
			// Only the three strings are defaulted, since type is a primitive int and passes as
			// given.
			if (taskName == null) {
				taskName = "";
			}
			if (strZoneID == null) {
				strZoneID = "";
			}
			if (strRoleID == null) {
				strRoleID = "";
			}
		Class[] parameterTypes = { Activity.class, int.class, String.class, String.class, String.class };
		Object[] parameters = { context, type, taskName, strZoneID, strRoleID };
			Util.callAnyMethod(className,"callRoleSubmitTask", parameterTypes, parameters);
	 }

	/**
	 * 当玩家出现消费商城等行为，流失给第三方平台的信息
	 *
	 * @param consumeType
	 *            消费信息类别0代币价格/1代替物品/ 2经验值/3金币等价物
	 * @param consumeItem
	 *            如果上述类型1，该参数是一个容易被字符串，耗灵石参数不是必须的带有0
	 * @param consumePoint
	 *            消费值
	 */
	public void callRoleCostFunction(Activity context,
			int consumeType,
			String consumeItem,
			String consumePoint) {
		// consumeType is a primitive and needs no default. The item and point strings are
		// defaulted, and the call goes to a target named callCostSubmit.
		if (consumeItem == null) {
			consumeItem = "";
		}
		if (consumePoint == null) {
			consumePoint = "";
		}
		Class[] parameterTypes = { Activity.class, int.class, String.class, String.class };
		Object[] parameters = { context, consumeType,consumeItem, consumePoint};
		Util.callAnyMethod(className,"callCostSubmit", parameterTypes, parameters);
	}

	/**
	 * 统计='排行榜数据'
	 *
	 * @param type
	 *            填写统计= >'排行榜类型'0自己的级别排名数字
	 * @param strZoneID
	 *            填写区域ID
	 * @param strRoleID
	 *            任务id是指游戏内部机制
	 */
	public void callRoleRankFunction(Activity context,
			int type,
			String strZoneID,
			String strRoleID) {
		// The target method is named callRefreshRank, and type travels under int.class.
		if (strZoneID == null) {
			strZoneID = "";
		}
		if (strRoleID == null) {
				strRoleID = "";
		}
		Class[] parameterTypes = { Activity.class, int.class, String.class, String.class };
		Object[] parameters = { context, type, strZoneID, strRoleID };
		Util.callAnyMethod(className,"callRefreshRank", parameterTypes, parameters);

	}

	/**
	 * 统计='周围朋友数据'
	 *
	 * @param havenum
	 *            朋友数量
	 * @param strZoneID
	 *            填写区域ID
	 * @param strRoleID
	 *            任务id是指游戏内部机制
	 */
	public void callFriendNumFunction(Activity context,
			int havenum,
			String strZoneID,
			String strRoleID) {
		// havenum is sent under int.class to callFriendNum, whose matching parameter is named
		// friendNum.
		if (strZoneID == null) {
			strZoneID = "";
		}
		if (strRoleID == null) {
				strRoleID = "";
		}
		Class[] parameterTypes = { Activity.class, int.class, String.class, String.class };
		Object[] parameters = { context, havenum, strZoneID, strRoleID };
		Util.callAnyMethod(className,"callFriendNum", parameterTypes, parameters);

	}

	/**
	 * 更新用户启动的数据在resumeActivity
	 * 
	 * @param context
	 *            引用上下文活动的处理活动
	 * 
	 */
	public void callLaunchSuccessFunction(Activity context, String data) {
		// data is not defaulted, so a null passes through. SnailAnySDKMain.callLaunchSuccess does
		// not use its String argument.
		Class[] parameterTypes = { Activity.class, String.class };
		Object[] parameters = { context, data };
		Util.callAnyMethod(className,"callLaunchSuccess", parameterTypes,
				parameters);
	}

	/**
	 * 更新用户启动的数据创建资源
	 * 
	 * @param context
	 *            引用上下文活动的处理活动
	 * 
	 */
	public void callLaunchFailFunction(Activity context) {
		Class[] parameterTypes = { Activity.class };
		Object[] parameters = { context };
		// Reaches NxPlatform.loginFail through SnailAnySDKMain.callLaunchFail.
		Util.callAnyMethod(className,"callLaunchFail", parameterTypes, parameters);
	}

	public void callShowWebView(Activity act, String url, int align_mode,
			float widthScale, float heightScale) {
		Class[] parameterTypes = { Activity.class, String.class, int.class, float.class, float.class };
		// url is not defaulted. align_mode is boxed as an Integer and both scales as Floats under
		// their primitive types.
		Object[] parameters = { act, url, align_mode, widthScale, heightScale };
		Util.callAnyMethod(className,"callShowWebView", parameterTypes, parameters);
	}

	public void callOpenURL(Activity act, String url) {
		Class[] parameterTypes = { Activity.class, String.class };
		Object[] parameters = { act, url };
		Util.callAnyMethod(className,"callOpenURL", parameterTypes, parameters);
	}
	
	/**
	 * 脸书邀请-通过自定义框招待你
	 * 
	 * @param act
	 * 当前活动
	 * @param appLinkUrl
	 * 邀请的应用链接
	 * @param previewImageUrl
	 * 预览图片链接
	 */
	public void callFacebookInviteFunction(Activity act, String appLinkUrl, String previewImageUrl) {
		Class[] parameterTypes = { Activity.class, String.class, String.class };
		Object[] parameters = { act, appLinkUrl, previewImageUrl };
		// Both URLs pass through unchanged, null included, to NxFacebook.FacebookInvite by way of
		// SnailAnySDKMain.
		Util.callAnyMethod(className,"callFacebookInviteFunction", parameterTypes, parameters);
	}

	/**
	 * 脸书分享
	 * 
	 * @param act
	 * 当前活动
	 * @param caption
	 * 说明头
	 * @param desc
	 * 描述
	 * @param imageUrl 图片链接
	 * 显示在图片FB
	 * @param linkUrl
	 * 与一个链接FB线程
	 */
	public void callFacebookShareFunction(Activity act, String caption, String desc,
			String imageUrl, String linkUrl) {
		Class[] parameterTypes = { Activity.class, String.class, String.class, String.class, String.class };
		Object[] parameters = { act, caption, desc, imageUrl, linkUrl };
		// None of the four strings is defaulted. SnailAnySDKMain hands them to
		// NxFacebook.FacebookShare in this same order.
		Util.callAnyMethod(className,"callFacebookShareFunction", parameterTypes, parameters);
	}

	/**
	 *统计所有活动在onStart方法事件中
	 * 
	 * @param act
	 * 当前活动
	 */
	public void callActionLaunchInitFunction(Activity act) {
		Class[] parameterTypes = { Activity.class };
		Object[] parameters = { act };
		Util.callAnyMethod(className,"callActionLaunchInitFunction", parameterTypes, parameters);
	}

	/**
	 * 统计所有活动渠道在resumeActivity在方法事件。
	 * 
	 * @param act
	 * 当前活动
	 */
	public void callActionEnterForegroundFunction(Activity act) {
		Class[] parameterTypes = { Activity.class };
		Object[] parameters = { act };
		Util.callAnyMethod(className,"callActionEnterForegroundFunction", parameterTypes, parameters);
	}

	/**
	 * 统计所有活动渠道在PauseActivity在方法事件。
	 * 
	 * @param act
	 * 当前活动
	 */ 
	public void callActionEnterBackgroundFunction(Activity act) {
		Class[] parameterTypes = { Activity.class };
		Object[] parameters = { act };
		Util.callAnyMethod(className,"callActionEnterBackgroundFunction", parameterTypes, parameters);
	}
	
	/**
	 * 广告和其他广告
	 * 
	 * @param act
	 * 当前活动
	 * @param trackType
	 * 统计无论如何，渠道/其他,广告sdk统计的SDK广告类型字段
	 * @param versionName
	 * 统计的版本包数据
	 * @param adsType
	 * 0-没有, 1-Facebook, 2-Admob, 3-Vungle, 4-Tapjoy, 5-Trunk, 6-Applovin
	 * 7-Unity, 8-Mopub, 9-Inmobi, 10-channel(any third party), 11-self(key word for all)
	 */
	public void callActionAdsEventFunction(Activity act, String trackType, String versionName, int adsType) {
		Class[] parameterTypes = { Activity.class, String.class, String.class, int.class };
		Object[] parameters = { act, trackType, versionName, adsType };
		// adsType goes under int.class. SnailAnySDKMain hands all four values to
		// NxCollect.CollectActionAdsEventFunction.
		Util.callAnyMethod(className,"callActionAdsEventFunction", parameterTypes, parameters);
	}    
	
	public void callPopPayplatformSelectView(Activity context) {
		Class[] parameterTypes = { Activity.class };
		Object[] parameters = { context };
		Util.callAnyMethod(className,"callPopPayplatformSelectView", parameterTypes, parameters);
	}    
	
	public void callReportGoogleAchievementFunction(Activity act, String achievementId) {
		Class[] parameterTypes = { Activity.class, String.class };
		Object[] parameters = { act, achievementId };
		// The Activity is sent, but SnailAnySDKMain.callReportGoogleAchievement passes only the id
		// on to NxGoogle.
		Util.callAnyMethod(className,"callReportGoogleAchievement", parameterTypes, parameters);
	}    

	public void callShowGoogleAchievementsFunction(Activity act) {
		Class[] parameterTypes = { Activity.class };
		Object[] parameters = { act };
		// Reaches NxGoogle.GoogleShowAchievement with the Activity.
		Util.callAnyMethod(className,"callShowGoogleAchievements", parameterTypes, parameters);
	}    
	
	public void callKakaoGetInvitableFriends(Activity act) {
		Class[] parameterTypes = { Activity.class };
		Object[] parameters = { act };
		Util.callAnyMethod(className,"callKakaoGetInvitableFriends", parameterTypes, parameters);
	}
	
	public void callKakaoInviteFriend(Activity act, String templateId, String kakaoUid, String extra) {
		Class[] parameterTypes = { Activity.class, String.class, String.class, String.class };
		Object[] parameters = { act, templateId, kakaoUid, extra };
		Util.callAnyMethod(className,"callKakaoInviteFriend", parameterTypes, parameters);
	}
	
	public void callKakaoLogout(Activity act) {
		Class[] parameterTypes = { Activity.class };
		Object[] parameters = { act };
		Util.callAnyMethod(className,"callKakaoLogout", parameterTypes, parameters);
	}
	
	public void callKakaoLogoffAccount(Activity act) {
		Class[] parameterTypes = { Activity.class };
		Object[] parameters = { act };
		Util.callAnyMethod(className,"callKakaoLogoffAccount", parameterTypes, parameters);
	}
	
	public void callKakaoGetInstalledFriends(Activity act) {
		Class[] parameterTypes = { Activity.class };
		Object[] parameters = { act };
		Util.callAnyMethod(className,"callKakaoGetInstalledFriends", parameterTypes, parameters);
	}
	
	public void callDownloadIcon(Activity act, String icon, String md5) {
		Class[] parameterTypes = { Activity.class, String.class, String.class };
		Object[] parameters = { act, icon, md5 };
		Util.callAnyMethod(className,"callDownloadIcon", parameterTypes, parameters);
	}

	/**
	 * 玩家角色VIP等级提升统计
	 *
	 * @param vipLevel
	 *            升级后的VIP级别
	 * @param strZoneID
	 *            填写区域ID
	 * @param strZoneName
	 *            填充区域名称
	 * @param strRoleID
	 *            任务id是指游戏内部机制
	 * @param strRoleName
	 *            游戏内部机制中任务的名称
	 * @param strProfession
	 *            职业名称
	 */
	public void callRoleVipLevelUpFunction(Activity context, int vipLevel, String strZoneID, String strZoneName, 
			String strRoleID, String strRoleName, String strProfession) {
		// The strings are defaulted the same way as in callRoleLevelUpFunction. Only vipLevel
		// reaches NxCollect.CollectRoleVipLevelUp.
		if (strRoleName == null) {
			strRoleName = "";
		}
		if (strRoleID == null) {
			strRoleID = "";
		}
		if (strZoneID == null) {
			strZoneID = "";
		}
		if (strZoneName == null) {
			strZoneName = "";
		}
		if (strProfession == null) {
			strProfession = "";
		}
		Class[] parameterTypes = { Activity.class, int.class, String.class, String.class, String.class, 
			String.class, String.class };
		Object[] parameters = { context, vipLevel, strZoneID, strZoneName, strRoleID, strRoleName, strProfession };
		Util.callAnyMethod(className,"callRoleVipLevelUp", parameterTypes, parameters);
	}

	/**
	 * create order
	 * 
	 * @param act
	 * 当前活动
	 * @param productId
	 * 商品ID
	 * @param productName
	 * 填写在渠道计费接口中显示的商品信息
	 */ 
	public void callCreateOrderNoWithSnailCoin(Activity act, String productId,
			String productPrice, String productName) {
		// All three strings are defaulted, including productPrice, which travels as a String
		// rather than a number.
		if (productId == null) {
			productId = "";
		}
		if (productPrice == null) {
			productPrice = "";
		}
		
		if (productName == null) {
			productName = "";
		}	
		
		Class[] parameterTypes = { Activity.class, String.class, String.class, String.class};
		Object[] parameters = { act, productId, productPrice, productName};
		Util.callAnyMethod(className,"callCreateOrderNoWithSnailCoin", parameterTypes, parameters);
	}

	public void callCreateOrderNoWithPayPlatform(Activity act, String serverId, String productId,
			String productPrice, String productName, String productCurrency) {
		// None of the five strings is defaulted, so any null reaches the target as given.
		Class[] parameterTypes = { Activity.class, String.class, String.class, String.class, String.class, String.class};
		Object[] parameters = { act, serverId, productId, productPrice, productName, productCurrency};
		Util.callAnyMethod(className,"callCreateOrderNoWithPayPlatform", parameterTypes, parameters);
	}
	
	/**
	 * SnailCoin
	 * 
	 * @param act
	 * 当前活动
	 */ 
	public void callSnailCoin(Activity act) {

		Class[] parameterTypes = { Activity.class};
		Object[] parameters = { act};
		// Reaches NxPlatform.platformCallSnailCoin through SnailAnySDKMain.
		Util.callAnyMethod(className,"callSnailCoin", parameterTypes, parameters);
	}
	
	/**
	 * paySubs
	 * 
	 * @param act
	 * 当前活动
	 * @param productId
	 * @param productPrice
	 * @param extra
	 */ 
	public void callPaySubs(Activity act, String productId, String productPrice, String extra) {
		
		// Only productId and productPrice are defaulted to "". extra is passed through as received.
		if(productId == null) {
			productId = "";
		}
		if(productPrice == null) {
			productPrice = "";
		}
		
		// The four-slot signature matches SnailAnySDKMain.callPaySubs(Activity, String, String,
		// String), so extra must keep its String.class slot even when null.
		Class[] parameterTypes = { Activity.class, String.class, String.class, String.class };
		Object[] parameters = { act, productId, productPrice, extra };
		Util.callAnyMethod(className, "callPaySubs", parameterTypes, parameters);
	}

	/**
	 * 控制游戏界面悬浮栏显示
	 *
	 * @param context
	 * 当前活动context
	 */
	public void callShowFloatMeno(Activity context){
		Class[] parameterTypes = { Activity.class};
		Object[] parameters = { context };
		// Reaches NxPlatform.platformCallShowFloatMeno. callHidefloatmeno below mirrors it for
		// hiding.
		Util.callAnyMethod(className,"callShowFloatMeno", parameterTypes, parameters);
	}

	/**
	 * 控制游戏界面悬浮栏隐藏
	 *
	 * @param context
	 * 当前活动context
	 */
	public void callHidefloatmeno(Activity context){
		Class[] parameterTypes = { Activity.class};
		Object[] parameters = { context };
		Util.callAnyMethod(className,"callHidefloatmeno", parameterTypes, parameters);
	}

	/**
	 * 分享
	 * @param context
	 * 当前活动
	 * @param platform
	 * 分享的目标平台code（在IShare.java中）
	 * @param imagePath
	 * 分享的图片路径
	 * @param desc
	 * 编辑分享的描述内容
	 */
	public void callShareApps(Activity context, int platform, String imagePath, String desc){
		// Both strings default to empty, so a share with no image path still reaches
		// NxTools.shareApps with "" instead of null.
		if(imagePath == null){
			imagePath = "";
		}

		if(desc == null){
			desc = "";
		}

		// Ending in String.class selects the callShareApps overload in SnailAnySDKMain whose last
		// parameter is the String desc.
		Class[] parameterTypes = { Activity.class, int.class, String.class, String.class};
		Object[] parameters = { context, platform, imagePath, desc};
		Util.callAnyMethod(className,"callShareApps", parameterTypes, parameters);
	}

	/**
	 * 是否安装应用
	 * @param context
	 * 当前活动
	 * @param platform
	 * 分享的目标平台
	 * @return
	 * true 安装应用
	 * false 未安装应用
	 */
	public boolean callIsPlatformInstall(Activity context, int platform){
		Class[] parameterTypes = { Activity.class, int.class};
		Object[] parameters = { context, platform};
		// The result of NxTools.isInstallApp comes back as an Object and is unboxed here to a
		// primitive boolean.
		return (Boolean)Util.callAnyMethod(className,"callIsPlatformInstall", parameterTypes, parameters);
	}

	/**
	 * 编辑分享图文的方法
	 * @param context
	 * 当前活动
	 * @param platform
	 * 分享的目标平台
	 * @param title
	 * 分享的文本信息
	 */
	public void callShare(Activity context, int platform, String title, int contentType){
		// Only title is defaulted, since contentType is a primitive int.
		if(title == null){
			title = "";
		}

		// This targets "callShareApps" with an int last slot. It resolves to the content-type overload
		// rather than the String-desc one used by the method above.
		Class[] parameterTypes = { Activity.class, int.class, String.class, int.class};
		Object[] parameters = { context, platform, title, contentType};
		Util.callAnyMethod(className,"callShareApps", parameterTypes, parameters);

	}

	/**
	 * 视频广告播放
	 * @param rewardIdentification
	 * 奖励标识
	 */
	public void callShowVideoAd(String rewardIdentification){
		// Defaults to empty before reaching NxIronSourceAd.showRewarderVideo.
		if(rewardIdentification == null){
			rewardIdentification = "";
		}
		// There is a single String.class and no Activity, matching
		// SnailAnySDKMain.callShowVideoAd(String).
		Class[] parameterTypes = { String.class};
		Object[] parameters = { rewardIdentification};
		Util.callAnyMethod(className,"callShowVideoAd", parameterTypes, parameters);
	}
}

/**
 * useage as :
 * SnailAnySDKUser.getInstance().callXXXXXFunction(this, "param1",,,,,,,);
 */
