/*
 * Signs the user in with Kakao through the Kakao session and GameAPI, and reports each outcome to
 * DataCache's importParams.billingCallback. login registers a SessionCallback, then opens a cached
 * session silently or starts the interactive login through KakaoLoginLogic. When the session
 * opens, requestMe fetches the profile, signing the user up first if needed. loginSuccess then
 * stores the account and reports "action.login". loginChange logs out and later reopens the
 * session with a Kakao account. The callback field holds the most recently registered
 * SessionCallback, which removeCallback detaches.
 */
package com.cyrorel.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.kakao.auth.ApiResponseCallback;
import com.kakao.auth.AuthType;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.game.GameAPI;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.callback.UnLinkResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;
import com.kakao.util.exception.KakaoException;
import com.kakao.util.helper.log.Logger;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.kakao.KakaoLoginLogic;

public class LoginKakao {
	
	private static final String TAG = "@CyroRel." + LoginKakao.class.getSimpleName();
	private static LoginKakao instance;
	private Context context;
	/**
	 * Replaced on every login and on every loginChange reopen; removeCallback detaches only the
	 * callback currently held here.
	 */
	private SessionCallback callback;
	
	public static LoginKakao getInstance() {
		if (instance == null) {
			instance = new LoginKakao();
		}
		return instance;
	}

	private Activity getActivity() {
		return (Activity) context;
	}

	private Context getContext() {
		return context;
	}

	/**
	 * Sets up AccountManager with the context and detaches any callback left over from an earlier
	 * login.
	 */
	public void init(Context context) {
		this.context = context;

		AccountManager.initAccountManager(getContext());
		removeCallback();
		Log.d(TAG, "Kakao addCallback");
	}

	public void login() {
		callback = new SessionCallback();
		Session.getCurrentSession().addCallback(callback);

		// A cached session that can open without UI reports through the callback just added;
		// otherwise KakaoLoginLogic starts the interactive login.
		if(!Session.getCurrentSession().checkAndImplicitOpen()){
			KakaoLoginLogic.getInstance().login(getActivity());
		}
	}

	/**
	 * Created along with the instance, so it runs on that thread's looper. Any message reopens the
	 * session with the KAKAO_ACCOUNT auth type.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			callback = new SessionCallback();
			Session.getCurrentSession().addCallback(callback);
			Session.getCurrentSession().open(AuthType.KAKAO_ACCOUNT, getActivity());
		}
	};

	public void loginChange() {
		GameAPI.requestLogout(new LogoutResponseCallback() {
			@Override
			public void onCompleteLogout() {
				Log.d(TAG, "Kakao onCompleteLogout2loginChange");
				// The reopen runs 500 ms after logout completes; the message value 0 is not
				// inspected.
				handler.sendEmptyMessageDelayed(0, 500);
			}
		});
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards the result so the session can finish an interactive login; the returned flag is
		// not used.
		if (Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
		}
	}

	/**
	 * Also called again after a successful sign-up, to fetch the profile of the newly created
	 * user.
	 */
	protected void requestMe() {
		GameAPI.requestMe(new MeResponseCallback() {
			@Override
			public void onSuccess(UserProfile userProfile) {
				Log.d(TAG, "Kakao requestMe-onSuccess " + "UserProfile--" + "name: " + userProfile.getNickname()
						+ " id: " + userProfile.getId());
				String token = Session.getCurrentSession().getAccessToken();
				loginSuccess(token, userProfile);
			}

			@Override
			public void onFailure(ErrorResult errorResult) {
				// A profile request that fails or finds the session closed only detaches the
				// callback; nothing reaches billingCallback.
				Log.d(TAG, "Kakao requestMe-onFailure error:" + errorResult);
				removeCallback();
			}

			@Override
			public void onSessionClosed(final ErrorResult errorResult) {
				Log.d(TAG, "Kakao requestMe-onSessionClosed errorResult:" + errorResult.toString());
				removeCallback();
			}

			@Override
			public void onNotSignedUp() {
				// An unregistered user is signed up first, and success repeats requestMe. The
				// other outcomes detach the callback, and onFailure also shows the server's
				// message.
				GameAPI.requestSignUp(new ApiResponseCallback<Long>() {
					@Override
					public void onSessionClosed(ErrorResult errorResult) {
						Log.d(TAG, "Kakao requestMe-onNotSignedUp-onSessionClosed");
						removeCallback();
					}

					@Override
					public void onNotSignedUp() {
						Log.d(TAG, "Kakao requestMe-onNotSignedUp-onNotSignedUp");
						removeCallback();
					}

					@Override
					public void onFailure(ErrorResult errorResult) {
						Log.d(TAG, "Kakao requestMe-onNotSignedUp-onFailure");
						Toast.makeText(getActivity(), errorResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
						removeCallback();
					}

					@Override
					public void onSuccess(Long userId) {
						Log.d(TAG, "Kakao requestMe-onNotSignedUp-onSuccess");
						requestMe();
					}
				}, null);
			}
		});
	}

	public void removeCallback() {
		if (callback != null) {
			Log.d(TAG, "Kakao removeCallback");
			Session.getCurrentSession().removeCallback(callback);
		}
	}

	public void unlink() {
		Log.d(TAG, "Kakao unlink");
		// Failure and session-closed report code 0 with four strings: type, HTTP status, error
		// code, message. The numbers become strings, for example 401 becomes "401". Not-signed-up
		// reports 0 and success reports 1, both with the type only.
		GameAPI.requestUnlink(new UnLinkResponseCallback() {
			@Override
			public void onFailure(ErrorResult errorResult) {
				String[] params = new String[]{
						"type.kakao",
						""+errorResult.getHttpStatus(),
						""+errorResult.getErrorCode(),
						errorResult.getErrorMessage()};
				DataCache.getInstance().importParams.billingCallback.onCallback(0, "action.unlink", params);
			}

			@Override
			public void onSessionClosed(ErrorResult errorResult) {
				String[] params = new String[]{
						"type.kakao",
						""+errorResult.getHttpStatus(),
						""+errorResult.getErrorCode(),
						errorResult.getErrorMessage()};
				DataCache.getInstance().importParams.billingCallback.onCallback(0, "action.unlink", params);
			}

			@Override
			public void onNotSignedUp() {
				String[] params = new String[]{"type.kakao"};
				DataCache.getInstance().importParams.billingCallback.onCallback(0, "action.unlink", params);
			}

			@Override
			public void onSuccess(Long userId) {
				String[] params = new String[]{"type.kakao"};
				DataCache.getInstance().importParams.billingCallback.onCallback(1, "action.unlink", params);
			}
		});
	}

	public void logout() {
		Log.d(TAG, "Kakao logout");
		// Only completion is handled, and it always reports code 1 for "action.logout".
		GameAPI.requestLogout(new LogoutResponseCallback() {
			@Override
			public void onCompleteLogout() {
				String[] params = new String[]{"type.kakao"};
				DataCache.getInstance().importParams.billingCallback.onCallback(1, "action.logout", params);
			}
		});
	}

	private void loginSuccess(String token, UserProfile userProfile) {
		Log.d(TAG, "kakao userName=" + userProfile.getNickname());
		Log.d(TAG, "kakao userId=" + userProfile.getId());

		Account account = new Account();
		account.setType("type.kakao");
		AccountManager.setCurrentAccount(account);

		BlackDialogAccount blackDialogAccount = new BlackDialogAccount();
		blackDialogAccount.account = account;
		blackDialogAccount.userName = userProfile.getNickname();
		// Appending an empty string turns the numeric id into text, so 12345 becomes "12345".
		blackDialogAccount.userId = userProfile.getId() + "";
		blackDialogAccount.token = token;
		blackDialogAccount.thumbnailImagePath = userProfile.getThumbnailImagePath();
		blackDialogAccount.profileImagePath = userProfile.getProfileImagePath();
		DataCache.getInstance().blackDialogAccount = blackDialogAccount;

		// Six values are reported, in this order: type, name, id, token, thumbnail path, profile
		// image path.
		String[] params = new String[]{
				blackDialogAccount.account.getType(),
				blackDialogAccount.userName,
				blackDialogAccount.userId,
				blackDialogAccount.token,
				blackDialogAccount.thumbnailImagePath,
				blackDialogAccount.profileImagePath};
		DataCache.getInstance().importParams.billingCallback.onCallback(1, "action.login", params);

		// The callback is detached only after the result has been reported.
		removeCallback();
	}

	private class SessionCallback implements ISessionCallback {

		/**
		 * Receives session events for the login and loginChange flows.
		 */
		@Override
		public void onSessionOpened() {
			// 當세션이 열렸을 때, Me API를 요청하여 access token, 사용자 정보를 얻어옴.
			Log.d(TAG, "Kakao onSessionOpened");
			// requestMe runs asynchronously, so the activity is finished right away and the
			// profile result arrives later.
			requestMe();
			getActivity().finish();
		}

		@Override
		public void onSessionOpenFailed(KakaoException exception) {
			// The exception may be null; the activity finishes in either case.
			if(exception!=null){
				Log.d(TAG, "Kakao onSessionOpenFailed");
				Logger.e(exception);
			}
			getActivity().finish();
		}
	}
	
}
