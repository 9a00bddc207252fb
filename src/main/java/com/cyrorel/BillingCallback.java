/*
 * Routes results of named actions to listeners registered per action string and delivers them on
 * the main thread. Callers register a BillingCallbackResult with addAction under one of the
 * ACTION_ keys. Whoever finishes an operation calls onCallback with a result code, the action and
 * string data.
 */
package com.cyrorel;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BillingCallback {
	public static final int CALLBACK_CODE_CANCEL = -400;

	/**
	 * Action keys serve both to register listeners and to tag onCallback results, and they must
	 * match exactly because lookup uses HashMap string equality.
	 */
	public static final String ACTION_LOGIN = "action.login";
	public static final String ACTION_LOGOUT = "action.logout";
	public static final String ACTION_BIND_MOBILE = "action.bind.mobile";
	public static final String ACTION_BIND_EMAIL = "action.bind.email";
	public static final String ACTION_BIND_THIRD = "action.bind.third";
	public static final String ACTION_BIND_THIRD_CHECK = "action.bind.third.check";
	public static final String ACTION_BIND_EPS = "action.bind.eps";
	public static final String ACTION_UNLINK = "action.unlink";
	public static final String ACTION_BIND_ACCOUNT = "action.bind.account";
	public static final String ACTION_CREATE_ORDER = "action.create.order";
	public static final String ACTION_PAYMENT = "action.payment";
	public static final String ACTION_MODIFY_PWD = "action.modify.pwd";
	public static final String ACTION_START = "action.start";
	public static final String ACTION_GET_ACCOUNT_INFO = "action.get.account.info";
	public static final String ACTION_CHECK_BIND_MOBILE = "action.check.bind.mobile";
	public static final String ACTION_QUERY_SKU_DETAILS = "action.query.sku.details";
	public static final String ACTION_ACTIVE = "action.active";
	public static final String ACTION_SELECT_PAYMENT_STATE = "action.select.payment";

	private static final String TAG = "@CyroRel."
			+ BillingCallback.class.getSimpleName();

	/**
	 * Holds one listener per action; calling addAction with an existing key replaces the earlier
	 * listener.
	 */
	private Map<String, BillingCallbackResult> map = new HashMap<String, BillingCallbackResult>();

	public void addAction(String action, BillingCallbackResult result) {
		this.map.put(action, result);
	}
	
	/**
	 * Returns the map's live key view, so later addAction calls show up in it.
	 */
	public Set<String> getActions() {
		return this.map.keySet();
	}

	public void onCallback(final int resultCode, final String action,
			final String[] data) {
		// Checked on the calling thread; an action with no registered listener is dropped without
		// logging anything.
		if (this.map.containsKey(action)) {
			Handler handler = new Handler(Looper.getMainLooper());
			// The listener is looked up again when the runnable runs on the main thread, so a
			// replacement registered in between receives the result.
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						BillingCallbackResult result = BillingCallback.this.map.get(action);
						result.onResult(resultCode, action, data);
					} catch (Exception e) {
						// Any exception from the listener is logged under TAG and not rethrown,
						// including the NullPointerException raised when null was registered for
						// the action.
						Log.e(TAG, "", e);
					}
				}
			});
		}
	}
}
