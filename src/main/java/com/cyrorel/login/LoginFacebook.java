/*
 * Signs the user in with Facebook and turns the result into the app's current account. init
 * registers the login callback and must run first, with an Activity context that implements
 * IPageManager. login, start and autoLogin each set loginType, then either open Facebook's login
 * screen or reuse a current token. The access token reaches requestGraph, which fetches the "me"
 * profile asynchronously behind a loading dialog. loginSuccess stores the account in
 * AccountManager and DataCache, then reports back or opens a page depending on loginType. The host
 * activity must pass its results to onActivityResult so that the login callback fires.
 */
package com.cyrorel.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.IPageManager;
import com.cyrorel.page.abroad.BlackDialogPage;
import com.cyrorel.utils.DialogUtil;
import com.cyrorel.utils.ResUtil;

import java.util.Arrays;

import org.json.JSONObject;

public class LoginFacebook {
	
	private static final String TAG = "@CyroRel." + LoginFacebook.class.getSimpleName();
	/**
	 * Created on the first getInstance call; context, loginType and the callback manager then
	 * persist across every later call.
	 */
	private static LoginFacebook instance;
	
	/**
	 * These values are stored into loginType; loginSuccess only checks for TYPE_START and handles
	 * every other value the same way.
	 */
	private static final byte TYPE_START = 0;
	private static final byte TYPE_LOGIN = 1;
	private static final byte TYPE_AUTO_LOGIN = 2;
	/**
	 * -1 until login, start or autoLogin sets it; loginSuccess treats autoLogin like TYPE_LOGIN
	 * and opens the page.
	 */
	private int loginType = -1;
	
	private Context context;
	/**
	 * Read from a string resource in init; login only logs it.
	 */
	private String facebookAppId = null;
	
	private CallbackManager callbackManager;
	/**
	 * Registered with LoginManager in init. Only onSuccess continues the flow, by passing the
	 * token to requestGraph; cancel and error are just logged, so no account is set and nothing is
	 * reported.
	 */
	private FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {

		@Override
		public void onSuccess(LoginResult loginResult) {
			Log.d(TAG, "login facebook success");
			final AccessToken accessToken = loginResult.getAccessToken();
			
			Log.d(TAG, "callback onSuccess , accessToken.isExpired(): " + accessToken.isExpired());
			requestGraph(accessToken);
		}

		@Override
		public void onCancel() {
			Log.d(TAG, "login facebook cancel");
		}

		@Override
		public void onError(FacebookException e) {
			Log.d(TAG, "login facebook error");
			Log.w(TAG, e);
		}
	};

	private LoginFacebook() {
		
	}

	public static LoginFacebook getInstance() {
		if (instance == null) {
			instance = new LoginFacebook();
		}
		return instance;
	}
	
	private Context getContext() {
		return context;
	}

	/**
	 * Assumes the context given to init is an Activity, since the login screen and the dialog
	 * checks need one.
	 */
	protected Activity getActivity() {
		return (Activity) context;
	}
	
	/**
	 * Returns false when the facebook_app_id resource is missing or empty, and treats a ResUtil
	 * exception the same way. In that case context and callbackManager keep their previous values,
	 * so the other methods should only be used after a true result.
	 */
	public boolean init(Context context) {
		try {
            facebookAppId = ResUtil.getString("facebook_app_id");
		} catch (Exception e) {}

		if (TextUtils.isEmpty(facebookAppId)) {
			return false;
		}

		this.context = context;
		callbackManager = CallbackManager.Factory.create();

		LoginManager.getInstance().registerCallback(callbackManager, callback);
		
		return true;
	}
	
	/**
	 * The CallbackManager uses the request code to route Facebook's login result to the registered
	 * callback.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(requestCode=" + requestCode +
				",resultCode=" + (resultCode == Activity.RESULT_OK ? "RESULT_OK" : resultCode) + ");");
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
	public void login() {
		Log.d(TAG, "facebook_app_id="+facebookAppId);
		loginType = TYPE_LOGIN;
		
		// Clearing the stored account and logging out of Facebook first means an earlier session
		// is not reused, so the user goes through the login screen again.
		AccountManager.clearCurrentAccount();
		LoginManager.getInstance().logOut();
		LoginManager.getInstance().logInWithReadPermissions(getActivity(),
				Arrays.asList("public_profile"));
	}
	
	/**
	 * Starts the same interactive flow as login; only the TYPE_START mode differs, and it makes
	 * loginSuccess report through DataCache instead of opening a page.
	 */
	public void start() {
		loginType = TYPE_START;
		
		AccountManager.clearCurrentAccount();
		LoginManager.getInstance().logOut();
		LoginManager.getInstance().logInWithReadPermissions(getActivity(),
				Arrays.asList("public_profile"));
	}

	public void autoLogin() {
		loginType = TYPE_AUTO_LOGIN;
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		// An existing, unexpired token skips the login UI and goes straight to the profile
		// request.
		if (accessToken != null && !accessToken.isExpired()) {
			Log.d(TAG, "autoLogin , accessToken.isExpired(): " + accessToken.isExpired());
			requestGraph(accessToken);
		} else {
			// Without a usable token, this waits for the next token change: a new token goes to
			// requestGraph, and a null token falls back to the interactive login.
			AccessTokenTracker accessTokenTracker = new AccessTokenTracker() {
				@Override
				protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
					if (currentAccessToken != null) {
						requestGraph(currentAccessToken);
					} else {
						LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile"));
					}
					// Tracking stops after the first change, so the listener reacts only once.
					this.stopTracking();
				}
			};
		}
	}

	private void requestGraph(final AccessToken accessToken) {
		final Dialog dialog = DialogUtil.createLoadDialog(context);
		// The dialog cannot be dismissed while the request is pending; it closes only when the
		// request completes, and only if the activity is not finishing.
		dialog.setCancelable(false);
		dialog.show();

		Bundle parameters = new Bundle();
		// token_for_business is requested along with the id and name, and it is passed on as
		// tokenBusiness.
		parameters.putString("fields", "id,name,token_for_business");

		GraphRequest.Callback callback = new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				if (dialog != null && getActivity() != null) {
					if (!getActivity().isFinishing()) {
						dialog.dismiss();
					}
				}

				try {
					JSONObject jsonObject = response.getJSONObject();
					// The empty defaults let login continue when the response has no JSON body,
					// using only the token's user id and token. If the JSON lacks name or
					// token_for_business, getString throws and the catch below skips loginSuccess.
					String userName = "", tokenBusiness = "";
					if (jsonObject != null) {
						Log.d(TAG, jsonObject.toString());
						userName = jsonObject.getString("name");
						tokenBusiness = jsonObject.getString("token_for_business");
					} else {
						Log.d(TAG, "GraphResponse.getJSONObject() is null, name and tokenBusiness is null");
					}
					String userId = accessToken.getUserId();
					String token = accessToken.getToken();
					loginSuccess(userName, userId, token, tokenBusiness);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// A null HTTP method makes the SDK send the request as a GET to the "me" path.
		GraphRequest graphRequest = new GraphRequest(accessToken, "me", parameters, null, callback);
		graphRequest.executeAsync();
	}
	
	private void loginSuccess(String userName, String userId, String token, String tokenBusiness) {
		Log.d(TAG, "facebook userName=" + userName);
		Log.d(TAG, "facebook userId=" + userId);
		Log.d(TAG, "facebook tokenBusiness=" + tokenBusiness);

		Account account = new Account();
		account.setType("type.facebook");
		AccountManager.setCurrentAccount(account);
		
		BlackDialogAccount blackDialogAccount = new BlackDialogAccount();
		blackDialogAccount.account = account;
		blackDialogAccount.userName = userName;
		blackDialogAccount.userId = userId;
		blackDialogAccount.token = token;
		blackDialogAccount.tokenBusiness = tokenBusiness;
		DataCache.getInstance().blackDialogAccount = blackDialogAccount;

		// In start mode the result goes to DataCache with code 1 and five values in this order:
		// type, name, id, token, tokenBusiness. Otherwise the app opens BlackDialogPage and then
		// clears the page stack.
		if (loginType == TYPE_START) {
			String[] params = new String[]{
					blackDialogAccount.account.getType(),
					blackDialogAccount.userName,
					blackDialogAccount.userId,
					blackDialogAccount.token,
					blackDialogAccount.tokenBusiness};
			DataCache.getInstance().setImportParamsCallBack(1, "action.login", params);
		} else {
			((IPageManager) getContext()).forward(BlackDialogPage.class);
			((IPageManager) getContext()).clearAllPageStack();
		}
	}
	
}
