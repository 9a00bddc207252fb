/*
 * Callback interface for SDK outcomes: login, payment, order numbers, account switching, logout,
 * binding, language, pay type, Kakao, rewarded video and Facebook results. An implementation is
 * passed to callInit and to NxIronSourceAd.init. NxIronSourceAd calls only OnRewardedVideoAd, with
 * the rewarded placement's name.
 */
package com.tortetro.joinutil;

public interface SnailAnySDKListener {
	/**
	 * Carries three separate identifiers: userId, userName and plaformUserId, plus an int
	 * loginType.
	 */
	void onLoginSuccess(String userId, String userName, String plaformUserId,int loginType);
	void onLoginFail(String msg);
	void onLoginCancel(String msg);
	void onPaySuccess(String cpOrderId, String snailOrderId);
	void onPayFail(String msg);
	void onPayCancel(String msg);
	/**
	 * Pairs the game's cpOrderId with the orderNo returned for it.
	 */
	void onPaymentCreateOrderNo(String cpOrderId, String orderNo);

	void onSwitchAccountSuccess(String msg);
	void onSwitchAccountFail(String msg);// 切换帐号失败回调

	void onLogoutSuccess(String msg);
	void onLogoutFail(String msg);

	void onBindAccountSuccess(String msg);
	void onBindAccountFail(String msg);
	void onBindEmailSuccess(String msg);
	void onBindEmailFail(String msg);
	void onBindMobileSuccess(String msg);
	void onBindMobileFail(String msg);
    void OnLanguageSelectValue(int languageSelectValue);
	void OnPlatformPayTypeSwitch(final String payTypeInfo);
	//topic for kakao
	void OnKakaoLogoutResult(int logoutResult);
	void OnKakaoInviteResult(int sendResult, String sendUrl, String sendError);
	void OnGetInstalledFriendsResult(String getInstalledFriends);
	void OnGetKakaoInvitablefriendsResult(String getInvitableFriendsInfo);

	// iron source ad call back
	void OnRewardedVideoAd(final String placementName); //iron source ad

	//for facebook
    void OnFacebookShareResult(int result);
    void OnFacebookInviteResult(int result);
    /**
     * errorCode is a String here, while the Facebook share and invite callbacks above report an
     * int.
     */
    void OnDownloadIconResult(String errorCode,String userIconUrl);

}
