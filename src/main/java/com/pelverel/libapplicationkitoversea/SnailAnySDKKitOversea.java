/*
 * Static facade that forwards social sharing, payment, ad, achievement and Kakao requests to the
 * SnailAnySDKUser singleton. Most methods wrap their call in a Runnable and post it through
 * runOnUiThread on the _mainActivity inherited from SnailAnySDKKit. The caller therefore returns
 * at once, and the SDK work runs later on the UI thread with that activity as context. Arguments
 * are copied into final locals so the anonymous Runnable can capture them. The language, first-run
 * and platform-install methods run synchronously on the caller's thread and return their value
 * directly. The posting methods dereference _mainActivity on entry, so it must be set before any
 * of them is called, or they throw NullPointerException.
 */
package com.pelverel.libapplicationkitoversea;

import com.tortetro.joinutil.SnailAnySDKUser;
import com.pelverel.libapplicationkit.ChannelUtils;
import com.pelverel.libapplicationkit.SnailAnySDKKit;

public class SnailAnySDKKitOversea extends SnailAnySDKKit {
	/**
	 * Private so the class is never instantiated; all state it uses is the static activity held by
	 * the parent class.
	 */
	private SnailAnySDKKitOversea() {
	}

	public static void callFacebookInviteFunction(final String strFBLinkURL, final String strFBPreviewImageURL) {
		// Posting returns immediately and the invite runs later on the UI thread, so any exception
		// thrown by the SDK surfaces there rather than in the caller.
		_mainActivity.runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						SnailAnySDKUser.getInstance().callFacebookInviteFunction(SnailAnySDKKit._mainActivity, strFBLinkURL, strFBPreviewImageURL);
					}
				}
		);
	}

	/**
	 * Title, content, image URL and link URL are forwarded unchanged and in the same order after
	 * the activity.
	 */
	public static void callFacebookShareFunction(final String strTitle, final String strContent, final String strImageURL, final String strLinkURL) {
		_mainActivity.runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						SnailAnySDKUser.getInstance().callFacebookShareFunction(SnailAnySDKKit._mainActivity, strTitle, strContent, strImageURL, strLinkURL);
					}
				}
		);
	}

	public static void callActionLaunchInitFunction() {
		_mainActivity.runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
					}
				}
		);
	}

	public static void callActionEnterBackgroundFunction() {
		_mainActivity.runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
					}
				}
		);
	}

	public static void callActionEnterForegroundFunction() {
		_mainActivity.runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
					}
				}
		);
	}

	public static void callActionAdsEventFunction(String trackEvent,String value,int numValue) {
		// Parameters are copied into final locals because an anonymous inner class may only
		// capture final or effectively final variables; the same pattern recurs in the methods
		// below.
		final String strTrackEvent = trackEvent;
		final String strValue = value;
		final int intNumValue = numValue;
		_mainActivity.runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						// numValue is passed as an int alongside the two strings; what it means is
						// left to the SDK.
						SnailAnySDKUser.getInstance().callActionAdsEventFunction(SnailAnySDKKit._mainActivity, strTrackEvent,strValue,intNumValue);
					}
				}
		);
	}

	public static void callPopPayplatformSelectView() {
		_mainActivity.runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						SnailAnySDKUser.getInstance().callPopPayplatformSelectView(SnailAnySDKKit._mainActivity);
					}
				}
		);
	}

	public static void callReportGoogleAchievementFunction(String strAchivementId) {
		// The parameter's spelling differs from the captured local, which is the value actually
		// forwarded.
		final String strAchievementId = strAchivementId;
		_mainActivity.runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						SnailAnySDKUser.getInstance().callReportGoogleAchievementFunction(SnailAnySDKKit._mainActivity, strAchievementId);
					}
				}
		);
	}

	public static void callShowGoogleAchievementsFunction() {
		_mainActivity.runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						SnailAnySDKUser.getInstance().callShowGoogleAchievementsFunction(SnailAnySDKKit._mainActivity);
					}
				}
		);
	}

	/**
	 * All five values are forwarded in order: server ID, product ID, price, name, currency.
	 */
	public static void callCreateOrderNoWithPayPlatform(String serverID, String strProductId, String strProductPrice, String strProductName, String strProductCurrency) {
		final String strServerID = serverID;
		final String strPID = strProductId;
		final String strPPrice = strProductPrice;
		final String strPName = strProductName;
		final String strPCurrency = strProductCurrency;
		_mainActivity.runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						SnailAnySDKUser.getInstance().callCreateOrderNoWithPayPlatform(SnailAnySDKKit._mainActivity, strServerID, strPID, strPPrice, strPName, strPCurrency);
					}
				}
		);
	}

	public static void callKakaoGetInvitableFriends() {
		_mainActivity.runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						SnailAnySDKUser.getInstance().callKakaoGetInvitableFriends(SnailAnySDKKit._mainActivity);
					}
				}
		);
	}

	public static void callKakaoGetInstalledFriends() {
		_mainActivity.runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						SnailAnySDKUser.getInstance().callKakaoGetInstalledFriends(SnailAnySDKKit._mainActivity);
					}
				}
		);
	}

	/**
	 * Template ID, Kakao user ID and extra are captured and forwarded in that order.
	 */
	public static void callKakaoInviteFriend(String strTemplateId, String strKakaoUid, String strExtra) {
		final String strTID = strTemplateId;
		final String strUID = strKakaoUid;
		final String strExt = strExtra;
		_mainActivity.runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						SnailAnySDKUser.getInstance().callKakaoInviteFriend(SnailAnySDKKit._mainActivity, strTID, strUID, strExt);
					}
				}
		);
	}

	public static void callKakaoLogout() {
		_mainActivity.runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						SnailAnySDKUser.getInstance().callKakaoLogout(SnailAnySDKKit._mainActivity);
					}
				}
		);
	}

	public static void callKakaoLogoffAccount() {
		_mainActivity.runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						SnailAnySDKUser.getInstance().callKakaoLogoffAccount(SnailAnySDKKit._mainActivity);
					}
				}
		);
	}

	/**
	 * URL and MD5 are both handed to the SDK, which receives them together with the activity.
	 */
	public static void callDownloadIcon(String strIconURL, String strIconMD5) {
		final String strURL = strIconURL;
		final String strMD5 = strIconMD5;
		_mainActivity.runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						SnailAnySDKUser.getInstance().callDownloadIcon(SnailAnySDKKit._mainActivity, strURL, strMD5);
					}
				}
		);
	}

	/**
	 * Runs on the caller's thread and returns the ChannelUtils value directly, with no UI-thread
	 * hop.
	 */
	public static String callGetLanguageSelectValue() {
		return ChannelUtils.getSelectLanguage(_mainActivity);
	}

	/**
	 * Synchronous like the getter above, so a read made right after this call goes through the
	 * same ChannelUtils store.
	 */
	public static void callSetSelectLanguage(String language){
		ChannelUtils.setSelectLanguage(_mainActivity, language);
	}

	/**
	 * Synchronous; returns the ChannelUtils first-run flag for the current activity.
	 */
	public static boolean callGetFirstRuning(){
		return ChannelUtils.getFirstRuning(_mainActivity);
	}

	// serverID, strProductCurrency and strExtra are accepted but not passed on
	public static void callCreateOrderNoWithSnailCoin(String serverID, String strProductId, String strProductPrice, String strProductName, String strProductCurrency, String strExtra) {
		// Only product ID, price and name are captured, matching the three values passed to the
		// SDK call.
		final String strPID = strProductId;
		final String strPPrice = strProductPrice;
		final String strPName = strProductName;
		_mainActivity.runOnUiThread(
			new Runnable() {
				@Override
				public void run() {
					SnailAnySDKUser.getInstance().callCreateOrderNoWithSnailCoin(SnailAnySDKKit._mainActivity, strPID, strPPrice, strPName);
				}
			}
	    );
	}

	/**
	 * The extra string is forwarded unchanged as the last argument after ID and price.
	 */
	public static void callPaySubs(String strProductId, String strProductPrice, String extra) {
		final String strPID = strProductId;
		final String strPrice = strProductPrice;
		final String exStr = extra;
		_mainActivity.runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						SnailAnySDKUser.getInstance().callPaySubs(SnailAnySDKKit._mainActivity, strPID, strPrice, exStr);
					}
				}
		);
	}

	public static void callPopSnailCoinRechargeFunction() {
		_mainActivity.runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						// The recharge view is opened through the SDK's callSnailCoin entry point.
						SnailAnySDKUser.getInstance().callSnailCoin(SnailAnySDKKit._mainActivity);
					}
				}
		);
	}

	/**
	 * Show and hide of the floating menu are separate posts, so two calls made in quick succession
	 * run on the UI thread in the order they were posted.
	 */
	public static void callShowFloatMeno(){
		_mainActivity.runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						SnailAnySDKUser.getInstance().callShowFloatMeno(SnailAnySDKKit._mainActivity);
					}
				}
		);
	};

	public static void callHidefloatmeno(){
		_mainActivity.runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						SnailAnySDKUser.getInstance().callHidefloatmeno(SnailAnySDKKit._mainActivity);
					}
				}
		);
	};

	/**
	 * appType is an int passed straight through; its meaning is defined by the SDK, not checked
	 * here.
	 */
	public static void callShareApps(int appType, String strImagePath, String strText){
		final int Type = appType;
		final String imagePath = strImagePath;
		final String text = strText;
		_mainActivity.runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						SnailAnySDKUser.getInstance().callShareApps(SnailAnySDKKit._mainActivity, Type, imagePath, text);
					}
				}
		);
	};

	/**
	 * Not posted: the SDK is queried on the caller's thread so the boolean can be returned
	 * immediately.
	 */
	public static boolean callIsPlatformInstall(int appType){
		return SnailAnySDKUser.getInstance().callIsPlatformInstall(SnailAnySDKKit._mainActivity, appType);
	};

	/**
	 * contentType, like appType, is passed through as an int with no validation.
	 */
	public static void callShare(int appType, String strContent, int contentType){
		final int Type = appType;
		final String content = strContent;
		final int cType = contentType;
		_mainActivity.runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						SnailAnySDKUser.getInstance().callShare(SnailAnySDKKit._mainActivity, Type, content, cType);
					}
				}
		);
	};

	public static void callShowVideoAd(String strPlacementName) {
		final String strPN = strPlacementName;
		_mainActivity.runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						// The only forwarding call here that passes no activity, just the
						// placement name.
						SnailAnySDKUser.getInstance().callShowVideoAd(strPN);
					}
				}
		);
	}
}
