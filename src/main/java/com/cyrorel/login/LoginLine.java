/*
 * Wraps LINE sign-in in one shared instance that must be set up with init before any other call,
 * because every path uses the stored context, channel id, API client and handler. login opens the
 * LINE sign-in screen, and onActivityResult reads its result. autoLogin reuses a stored access
 * token and fetches the profile on a worker thread, then posts the outcome to the handler. Both
 * paths end in loginSuccess, which records a LINE account and its details in AccountManager and
 * DataCache and moves on to BlackDialogPage.
 */
package com.cyrorel.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.cyrorel.BillingActivity;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.IPageManager;
import com.cyrorel.page.abroad.BlackDialogPage;
import com.cyrorel.utils.ResUtil;

import java.util.Arrays;

public class LoginLine {

	private static LoginLine instance;
	/**
	 * Results with any other request code are only logged in onActivityResult.
	 */
	private static final int REQUEST_CODE = 900915;//自定义请求码
	private static final String TAG = "@CyroRel."+LoginLine.class.getSimpleName();

	/**
	 * Must be an Activity for login (see getActivity) and an IPageManager for the auto-logout
	 * path.
	 */
	private Context context;
	private LineApiClient lineApiClient;
	private String CHANNEL_ID = "";
	/**
	 * These three are filled by autoLogin (partly on its worker thread) and read back by the
	 * handler in loginSuccess.
	 */
	private String token = "";
	private String disPlayName = "";
	private String userId = "";
	/**
	 * Message codes the autoLogin worker thread posts to mHandler.
	 */
	private static final int LINE_HANDLER_AUTO_LOGIN = 0x0001;
	private static final int LINE_HANDLER_AUTO_LOGOUT = 0x0002;

	/**
	 * Handler() with no Looper binds to the calling thread's looper, so init must run on a looper
	 * thread such as the main thread.
	 */
	private Handler mHandler;

    public static LoginLine getInstance(){
        if(instance == null){
            instance = new LoginLine();
        }
        return instance;
    }

	/**
	 * The cast throws ClassCastException when the stored context is not an Activity.
	 */
	private Activity getActivity(){
		return (Activity)context;
	}

	private Context getContext(){
		return context;
	}

	@SuppressLint("HandlerLeak")
	public boolean init(Context context){
		this.context = context;
		token = "";
		disPlayName = "";
		userId = "";


		// If the lookup throws, CHANNEL_ID keeps its earlier value, which is empty on a first
		// init, and the check below returns false.
		try {
			CHANNEL_ID = ResUtil.getString("line_channel_id");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(TextUtils.isEmpty(CHANNEL_ID)){
			Log.d(TAG, "line_channel_id is null");
			return false;
		}

		// 建立Line的api客戶端
		lineApiClient = createLineApiClient(getContext(), CHANNEL_ID);
		// handleMessage runs on the handler's looper thread, so account changes and page
		// navigation do not happen on the autoLogin worker thread.
		mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == LINE_HANDLER_AUTO_LOGIN){
					loginSuccess(disPlayName, userId, token);
				}else if(msg.what == LINE_HANDLER_AUTO_LOGOUT){
					// Forwarding requires the context to be an IPageManager.
					AccountManager.clearCurrentAccount();
					((IPageManager)getContext()).forward(LoginMainPage.class);
				}
			}
		};
        return true;
	}

	// 登录或授权过程
	public void login() {
		// 清除当前账号
		AccountManager.clearCurrentAccount();

		// 以PROFILE权限打开Line登录界面
		try {
			// Only the PROFILE scope is asked for, which is enough for the display name and user
			// id used in onActivityResult.
			Intent loginIntent = LineLoginApi.getLoginIntent(context, CHANNEL_ID,
					new LineAuthenticationParams.Builder().scopes(Arrays.asList(Scope.PROFILE)).build());
			// The result comes back to the Activity under REQUEST_CODE and must be passed to
			// onActivityResult here; LoginMainPage does this when loginType is "type.line".
			getActivity().startActivityForResult(loginIntent, REQUEST_CODE);
		} catch (Exception e) {
			Log.e("ERROR", e.toString());
		}
	}

	/**
	 * An empty stored token falls back to the interactive login; otherwise the token is kept at
	 * once and only the profile is fetched.
	 */
	public void autoLogin(){

		// Line检查Token
		LineApiResponse<LineAccessToken> response = lineApiClient.getCurrentAccessToken();
		LineAccessToken tokenResponse = response.getResponseData();
		if (TextUtils.isEmpty(tokenResponse.getTokenString())) {
			this.login();
		} else {
			token = tokenResponse.getTokenString();
			// The SDK's getProfile call blocks on the network, so it runs off the calling thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Both fields come from one profile request. A failed request (no data) drops
					// the saved account and falls back to the main login page.
					LineProfile profile = lineApiClient.getProfile().getResponseData();
					if (profile == null) {
						mHandler.sendEmptyMessage(LINE_HANDLER_AUTO_LOGOUT);
						return;
					}
					disPlayName = profile.getDisplayName();
					userId = profile.getUserId();
					mHandler.sendEmptyMessage(LINE_HANDLER_AUTO_LOGIN);
				}
			}).start();
		}
	}

	/**
	 * resultCode is not used; the outcome comes from the LineLoginResult response code.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
		switch (requestCode) {
			case REQUEST_CODE:
				// LINE Login Response
				LineLoginResult result = LineLoginApi.getLoginResultFromIntent(dataIntent);
				switch (result.getResponseCode()) {
					// Token and profile both come from the login result, so no extra profile
					// request is needed here, unlike autoLogin.
					case SUCCESS:
						String accessToken = result.getLineCredential().getAccessToken().getTokenString();
						String userName = result.getLineProfile().getDisplayName();
						String userId = result.getLineProfile().getUserId();
						loginSuccess(userName, userId, accessToken);
						break;
					// No account is set on cancel; login already cleared the current one.
					case CANCEL:
						Log.e("ERROR", "LINE Login Canceled by user.");
						break;
					// Any other response code is shown to the user with the SDK's error data.
					default:
						Log.e("ERROR", "Login FAILED!");
						Log.e("ERROR", result.getErrorData().toString());
						Toast toast = Toast.makeText(getContext(), "Login FAILED," + result.getErrorData().toString(), Toast.LENGTH_LONG);
						toast.show();
				}
				break;
			default:
				Log.e("ERROR", "Unsupported Request");
		}
	}

	// 登出过程,用不到
	private void logout() {
		lineApiClient.logout();
	}

	// 建立LineApiClient
	private LineApiClient createLineApiClient(Context context, String channelId) {
		return new LineApiClientBuilder(context, channelId).build();
	}

	/**
	 * A page (IPageManager) moves on to BlackDialogPage; the game's own Activity (direct login)
	 * opens it as a new page.
	 */
	private void loginSuccess(String userName, String userId, String token) {
		Log.d(TAG, "Line userName=" + userName);
		Log.d(TAG, "Line userId=" + userId);
		// The Account carries only the "type.line" type; name, id and token travel in the
		// BlackDialogAccount.
		Account currentAccount = new Account();
		currentAccount.setType("type.line");
		AccountManager.setCurrentAccount(currentAccount);

		BlackDialogAccount blackDialogAccount = new BlackDialogAccount();
		blackDialogAccount.account = currentAccount;
		blackDialogAccount.userName = userName;
		blackDialogAccount.userId = userId;
		blackDialogAccount.token = token;
        // This replaces any earlier entry, so the next page sees only this login.
        DataCache.getInstance().blackDialogAccount = blackDialogAccount;
		if (!(getContext() instanceof IPageManager)) {
			BillingActivity.startPage(BlackDialogPage.class);
			return;
		}
		((IPageManager)getContext()).forward(BlackDialogPage.class);
		((IPageManager)getContext()).clearAllPageStack();
	}

}
