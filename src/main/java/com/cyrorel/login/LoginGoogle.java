/*
 * Signs the user in with Google, using the GoogleApiClient that GoogleApiService provides.
 * login(type) records the mode and opens Google's sign-in screen; for login and temporary login, a
 * connected client is signed out first. The result comes back through onActivityResult under
 * RC_SIGN_IN. That step saves the account and the result intent, then connects the client. The
 * connection callback registered in init leads to connectOk. connectOk either reports a plain
 * start or calls getProfileInformation, which reads the profile from the saved intent and reports
 * "action.login" through DataCache. init must run before login, and the host activity must pass
 * its results to onActivityResult.
 */
package com.cyrorel.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.cyrorel.BillingActivity;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.google.GoogleApiService;
import com.cyrorel.utils.LogUtil;

public class LoginGoogle {

	/**
	 * Callers pass these values to login. The stored loginType then picks the branch taken in
	 * connectOk, in getProfileInformation and in the failure handlers.
	 */
	public static final byte TYPE_START = 0;
	public static final byte TYPE_LOGIN = 1;
	public static final byte TYPE_AUTO_LOGIN = 2;
	public static final byte TYPE_TEMP_LOGIN = 3;   //當暫時要切換帳號時，選擇這個type
	private int loginType = -1;

	private static final String TAG = "@CyroRel." + LoginGoogle.class.getSimpleName();
	private static LoginGoogle instance;
	private Context context;
	/**
	 * Null when GoogleApiService has no client; in that case init skips registering the callback
	 * and login returns without doing anything.
	 */
	private GoogleApiClient mGoogleApiClient;
	/**
	 * Saved from a successful sign-in task; getProfileInformation falls back to it when the parsed
	 * result has no ID token.
	 */
	private GoogleSignInAccount mGoogleSignInAccount;
	/**
	 * Kept so the sign-in result can be read again after the client has connected.
	 */
	private Intent resultIntent;
	/**
	 * The sign-in screen, the error dialog and both resolution flows all use this code, so every
	 * one of their results ends in the single branch of onActivityResult.
	 */
	private final static int RC_SIGN_IN = 900913; //Google登入時使用的參數

	private GoogleApiService.Callback callback = new GoogleApiService.Callback() {
		@Override
		public void onConnectionFailed(ConnectionResult connectionResult) {
			// An automatic login that cannot connect shows no Google UI; it clears the current
			// account and returns to LoginMainPage.
			if (loginType == TYPE_AUTO_LOGIN) {
				AccountManager.clearCurrentAccount();
				((BillingActivity)getActivity()).forward(LoginMainPage.class);
			} else {
				// With no resolution, Google Play services shows its own error dialog. Cancelling
				// it finishes the activity when it is a BillingActivity and reports failure (code
				// 0) for "action.start".
				if (!connectionResult.hasResolution()) {
					Log.d(TAG, "GooglePlayServices Error");
					Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(
							getActivity(),
							connectionResult.getErrorCode(),
							RC_SIGN_IN,
							new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									if (getActivity().getClass().getName().equals(BillingActivity.class.getName())) {
										getActivity().finish();
									}

									DataCache.getInstance().setImportParamsCallBack(0, "action.start", null);
								}
							}
					);

					if (dialog == null) {
						// An error the user cannot resolve has no dialog; it ends as a cancelled
						// dialog does.
						if (getActivity().getClass().getName().equals(BillingActivity.class.getName())) {
							getActivity().finish();
						}
						DataCache.getInstance().setImportParamsCallBack(0, "action.start", null);
					} else if (!getActivity().isFinishing()) {
						dialog.show();
					}
					return;
				}
				try {
					Log.d(TAG, "open Google Login UI");
					// The resolution result comes back to onActivityResult under RC_SIGN_IN, which
					// parses it as a sign-in again.
					connectionResult.startResolutionForResult(getActivity(), RC_SIGN_IN);
				} catch (IntentSender.SendIntentException e) {
					Log.e(TAG, "", e);
				}
				return;
			}
		}

		@Override
		public void onConnected(Bundle connectionHint) {
                // Connected to Google Play services
            connectOk();
		}
	};

	private LoginGoogle() {

	}

	public static LoginGoogle getInstance() {
		if (instance == null) {
			instance = new LoginGoogle();
		}
		return instance;
	}

	private Activity getActivity() {
		return (Activity) context;
	}
	
	/**
	 * Stores the context that every later step casts to an Activity.
	 */
	public void init(Context context) {
		this.context = context;

		mGoogleApiClient = GoogleApiService.getGoogleApiClient();

		if (mGoogleApiClient == null) {
			Log.d(TAG, "GoogleApiClient is null");
			return;
		}

		// Connection results reach this class only through this registration.
		GoogleApiService.setCallback(callback);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(requestCode=" + requestCode + ",resultCode=" + resultCode + ");");
		if (requestCode == RC_SIGN_IN) {
			// On success this saves the account and the intent and moves on to connect. A failure
			// in start mode finishes the activity and reports code 0. In other modes the failure
			// is logged, then either a resolution is launched with a toast or only a toast is
			// shown.
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			try {
				mGoogleSignInAccount = task.getResult(ApiException.class);
				resultIntent = data;
				connect();
			} catch (ApiException e) {
				// The ApiException status code indicates the detailed failure reason.
				if (loginType == TYPE_START) {
					getActivity().finish();
					DataCache.getInstance().setImportParamsCallBack(0, "action.start", null);
				}else {
					LogUtil.e(TAG,"signInResult:failed code=" + e.getStatusCode()+"--"+e.getStatusMessage());
					GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
					Status status = result.getStatus();
					if(status.hasResolution()){
						Log.d(TAG,"startResolutionForResult");
						Toast.makeText(getActivity(), "login google onActivityResult status:" + e.getStatusCode(), Toast.LENGTH_SHORT).show();
						try {
							status.startResolutionForResult(getActivity(), RC_SIGN_IN);
						} catch (IntentSender.SendIntentException sendException) {
							sendException.printStackTrace();
						}
					} else {
						Toast.makeText(getActivity(), "login google fail, error:" + e.getStatusCode(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	} 

	public void login(int loginType) {
		this.loginType = loginType;
		if (mGoogleApiClient == null) {
			LogUtil.d(TAG, "GoogleApiClient is null,check your log,maybe 'server_client_id'(strings.xml) is null");
			return;
		}

		// Login and temporary login sign out first when the client is connected, so the sign-in
		// screen does not just return the previously chosen account.
		if ((loginType == TYPE_LOGIN) || (loginType == TYPE_TEMP_LOGIN)) {
			if (mGoogleApiClient.isConnected()) {
				// 登出並重新登入
				signOutAndLogin();
			} else {
				Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
				getActivity().startActivityForResult(signInIntent, RC_SIGN_IN);
			}
		} else {
			//快登(Auto login) & 首次登入(Start)
			Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
			getActivity().startActivityForResult(signInIntent, RC_SIGN_IN);
		}
	}

	/**
	 * The new sign-in screen opens only after signOut has finished, whatever status it returns.
	 */
	private void signOutAndLogin() {
		Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
				new ResultCallback<Status>() {
					@Override
					public void onResult(Status status) {
						Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
						getActivity().startActivityForResult(signInIntent, RC_SIGN_IN);
					}
				});
	}

	private void connect() {
		// If the client is already connected, there is no connection event to wait for, so
		// connectOk runs directly. Otherwise the outcome arrives later through onConnected or
		// onConnectionFailed.
		if(mGoogleApiClient.isConnected()){
			connectOk();
		}else{
			mGoogleApiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
		}
	}

	private void connectOk() {
		// Start mode reports only success (code 1) for "action.start", with no profile data. It
		// finishes the activity only when that activity is a BillingActivity.
		if (loginType == TYPE_START) {
			if (getActivity().getClass().getName().equals(BillingActivity.class.getName())) {
				getActivity().finish();
			}
			DataCache.getInstance().setImportParamsCallBack(1, "action.start", null);
		}else {
			// Temporary login keeps the current activity open. Other modes finish a
			// BillingActivity before reading the profile.
			if (loginType == TYPE_TEMP_LOGIN) {
				getProfileInformation();
			} else {
				if (getActivity().getClass().getName().equals(BillingActivity.class.getName())) {
					getActivity().finish();
				}
				getProfileInformation();
			}
		}
	}

	private void getProfileInformation() {
		// Reads from the intent saved in onActivityResult; when the result is not a success,
		// nothing is reported.
		GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(resultIntent);
		if (result.isSuccess()) {
			GoogleSignInAccount acct = result.getSignInAccount();
			// These stay empty strings when the result has no account, but they are still
			// reported.
			String userName = "", userId = "", token = "";
			if (acct != null) {
				if (acct.getAccount() != null) {
					userName = acct.getAccount().name;
				}
				String email = acct.getEmail();
				userId = acct.getId();
				token = acct.getIdToken();
				// If the parsed result has no ID token, the token comes from the account saved
				// from the sign-in task.
				if(token==null) {
					if (mGoogleSignInAccount != null) {
						token = mGoogleSignInAccount.getIdToken();
					}
				}
				String accountName = "AccountName:" + userName + "\n",
						emailStr = "Email:" + email + "\n",
						idStr = "Id:" + userId + "\n";
				Log.d(TAG, accountName + emailStr + idStr);
			}

			// Temporary login reports the four values (type, name, id, token) without replacing
			// the current account or the cached BlackDialogAccount.
			if (loginType == TYPE_TEMP_LOGIN) {
				String[] params = new String[]{
						"type.google",
						userName,
						userId,
						token};
				DataCache.getInstance().setImportParamsCallBack(1, "action.login", params);
			} else {
				// A normal login replaces the current account and the cached BlackDialogAccount,
				// then reports the same four values in the same order.
				String accountType = "type.google";
				Account account = new Account();
				account.setType(accountType);
				AccountManager.setCurrentAccount(account);

				BlackDialogAccount blackDialogAccount = new BlackDialogAccount();
				blackDialogAccount.account = account;
				blackDialogAccount.userName = userName;
				blackDialogAccount.userId = userId;
				blackDialogAccount.token = token;
				DataCache.getInstance().blackDialogAccount = blackDialogAccount;

				Log.d(TAG, "login google success_onPostExecute,account_type:" + account.getType());

				String[] params = new String[]{
						blackDialogAccount.account.getType(),
						blackDialogAccount.userName,
						blackDialogAccount.userId,
						blackDialogAccount.token};
				DataCache.getInstance().setImportParamsCallBack(1, "action.login", params);
			}
		}
	}

}
