/*
 * Starts a third-party login as soon as the page is created, using Google when BillingFunction
 * enables it and otherwise Kakao, and passes activity results to that same provider. While resumed
 * it registers its activity as GlobalApplication's current activity, and on pause or destroy it
 * clears that only if it still points at this activity.
 */
package com.cyrorel.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cyrorel.BillingFunction;
import com.cyrorel.kakao.GlobalApplication;
import com.cyrorel.page.abroad.AbstractEmptyDialogPage;

public class LoginStartPage extends AbstractEmptyDialogPage {

	private static final String TAG = "@CyroRel." + LoginStartPage.class.getSimpleName();

	public static final String STATE = "state";

	public static final byte STATE_LOGIN = 1;

	public static final byte STATE_LOGIN_CHANGE = 2;

	private int state;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// state stays 0 unless the args carry it. Only STATE_LOGIN_CHANGE changes anything, making
		// Kakao call loginChange instead of login; Google ignores it.
		if (getPageArgs() != null) {
			if (getPageArgs().containsKey(STATE))
				state = getPageArgs().getInt(STATE);
		}

		if (BillingFunction.hasLoginGoogle()) {
			LoginGoogle.getInstance().init(getContext());
			LoginGoogle.getInstance().login(LoginGoogle.TYPE_START);
		} else if (BillingFunction.hasLoginKaKao()) {
			LoginKakao.getInstance().init(getContext());
			if (state == STATE_LOGIN_CHANGE) {
				LoginKakao.getInstance().loginChange();
			} else {
				LoginKakao.getInstance().login();
			}
		}
	}

	@Override
	public void onPause() {
		clearReferences();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		GlobalApplication.setCurrentActivity(getActivity());
	}

	@Override
	public void onDestroy() {
		clearReferences();
		super.onDestroy();
	}

	/**
	 * The equality check keeps an activity that registered itself later from being cleared by this
	 * page.
	 */
	private void clearReferences() {
		Activity currentActivity = GlobalApplication.getCurrentActivity();
		if (currentActivity != null && currentActivity.equals(getActivity()))
			GlobalApplication.setCurrentActivity(null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (BillingFunction.hasLoginGoogle()) {
			Log.d(TAG, "onActivityResult:requestCode=" + requestCode + ";resultCode=" + resultCode);
			LoginGoogle.getInstance().onActivityResult(requestCode, resultCode, data);
		} else if (BillingFunction.hasLoginKaKao()) {
			LoginKakao.getInstance().onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
