/*
 * Wraps the Twitter SDK as a singleton that signs a user in and hands the session on to the
 * billing pages. init must succeed before login, autoLogin or onActivityResult, because it stores
 * the context and creates the auth client; that context is cast to both Activity and IPageManager.
 * A fresh authorization and a reused active session both end in loginSuccess, which stores a
 * type.twitter account with its token pair in DataCache.blackDialogAccount and forwards to
 * BlackDialogPage.
 */
package com.cyrorel.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.IPageManager;
import com.cyrorel.page.abroad.BlackDialogPage;
import com.cyrorel.utils.ResUtil;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

public class LoginTwitter {

	private static final String TAG = "@CyroRel." + LoginTwitter.class.getSimpleName();
	private static LoginTwitter instance;
	private Context context;
	
	private TwitterAuthClient mTwitterAuthClient;
	
	/**
	 * On success it takes the user name, the numeric user id as a string, and the OAuth token and
	 * secret. On failure it only logs, so no page change follows.
	 */
	private Callback<TwitterSession> callback = new Callback<TwitterSession>() {
		
		@Override
		public void success(Result<TwitterSession> result) {
			TwitterSession session = result.data;
			Log.d(TAG, "login twitter success");
			String userName = session.getUserName();
			String userId = String.valueOf(session.getUserId());
			String token = ((TwitterAuthToken) session.getAuthToken()).token;
			String secret = ((TwitterAuthToken) session.getAuthToken()).secret;
			loginSuccess(userName, userId, token, secret);
		}
		
		@Override
		public void failure(TwitterException exception) {
			Log.d(TAG, "Login with Twitter failure", exception);
		}
	};
	
	/**
	 * Lazily creates the shared instance on the first call; later calls return the same one.
	 */
	public static LoginTwitter getInstance() {
		if (instance == null)
			instance = new LoginTwitter();
		return instance;
	}

	private LoginTwitter() {
	}
	
	private Context getContext() {
		return context;
	}

	private Activity getActivity() {
		return (Activity) getContext();
	}
	
	/**
	 * Returns false and stores nothing when twitter_key or twitter_secret is missing or empty, and
	 * a lookup that throws counts as missing. SDK debug mode follows DataCache.isSandbox.
	 */
	public boolean init(Context context) {
		String key = null;
		String secret = null;
		
		try {
			key = ResUtil.getString("twitter_key");
		}catch(Exception e) {
			
		}
		
		try {
			secret = ResUtil.getString("twitter_secret");
		}catch(Exception e) {
			
		}
		
		Log.d(TAG, "twitter_key=" + key);
		
		if(TextUtils.isEmpty(key) || TextUtils.isEmpty(secret)) 
			return false;
		
		this.context = context;
		
		TwitterAuthConfig authConfig =  new TwitterAuthConfig(key, secret);
		Twitter.initialize(new TwitterConfig.Builder(context)
				.logger(new DefaultLogger(Log.DEBUG))
				.twitterAuthConfig(authConfig)
				.debug(DataCache.getInstance().isSandbox)
				.build());
		
		mTwitterAuthClient = new TwitterAuthClient();
		
		return true;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(requestCode=" + requestCode + ",resultCode=" + (resultCode == Activity.RESULT_OK ? "RESULT_OK" : resultCode) + ");");
		// Must reach the auth client so the SDK can finish an authorization started by login or
		// autoLogin and invoke callback.
		mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Clears the current account before opening authorization, so no account is current until
	 * callback succeeds and loginSuccess sets one.
	 */
	public void login() {
		AccountManager.clearCurrentAccount();
		mTwitterAuthClient.authorize(getActivity(), callback);
	}
	
	/**
	 * Reuses the SDK's stored active session without prompting; only when none exists does it fall
	 * back to interactive authorization.
	 */
	public void autoLogin() {
		TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
		if(session != null) {
			loginSuccess(session.getUserName(), String.valueOf(session.getUserId()), ((TwitterAuthToken) session.getAuthToken()).token, ((TwitterAuthToken) session.getAuthToken()).secret);
		}else {
			mTwitterAuthClient.authorize(getActivity(), callback);
		}
	}
	
	/**
	 * The Account carries only its type. userId and token are both set here, and LoginPage's
	 * waitingRunnable checks for them to send token-based params, with secret as the fifth field
	 * for type.twitter. The forward to BlackDialogPage happens before the page stack is cleared.
	 */
	private void loginSuccess(String userName, String userId, String token, String secret) {
		Log.d(TAG,"twitter userName=" + userName);
		Log.d(TAG,"twitter userId=" + userId);

		Account account = new Account();
		account.setType("type.twitter");
		AccountManager.setCurrentAccount(account);
		BlackDialogAccount blackDialogAccount = new BlackDialogAccount();
		blackDialogAccount.account = account;
		blackDialogAccount.userName = userName;
		blackDialogAccount.userId = userId;
		blackDialogAccount.token = token;
		blackDialogAccount.secret = secret;

		DataCache.getInstance().blackDialogAccount = blackDialogAccount;

		((IPageManager) getContext()).forward(BlackDialogPage.class);
		((IPageManager) getContext()).clearAllPageStack();
	}
}
