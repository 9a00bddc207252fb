/*
 * Keeps a per-order cached subscription record as a JSON string in BillingConfiguration, holding
 * the auto-renew state, whether it was already reported, and the expiry time. Callers build it
 * with an order id, call praseJsonStr to load the record, then read the getters or overwrite the
 * record through saveSubsStr.
 */
package com.cyrorel.google;

import android.content.Context;

import com.cyrorel.util.BillingConfiguration;
import com.cyrorel.utils.LogUtil;

import org.json.JSONObject;

/**
 * google 订阅辅助类
 */
public class GoogleSubsUtil {

	/**
	 * Defaults apply until praseJsonStr loads stored values: renewing is 1, reported is 0, and
	 * expiry is null.
	 */
	private int autoRenewing = 1;

	private int autoRenewingIsReq = 0;
	
	private String expiryTimeMillis;

	private String key;

	private BillingConfiguration billingConfiguration;

	GoogleSubsUtil(Context context, String key) {
		this.key = key;
		billingConfiguration = new BillingConfiguration(context);
	}

	public void praseJsonStr() {
		String str = billingConfiguration.getGoogleSubs(key);

		// With no stored record the defaults stay; with a malformed one, fields read before the
		// parse error keep their loaded values.
		if (str != null) {

			try {
				
				JSONObject jsonObject = new JSONObject(str);
				if (jsonObject.has("autoRenewing")) {
					autoRenewing = jsonObject.getInt("autoRenewing");
				}
				if (jsonObject.has("autoRenewingIsReq")) {
					autoRenewingIsReq = jsonObject.getInt("autoRenewingIsReq");
				}
				if (jsonObject.has("expiryTimeMillis")) {
					expiryTimeMillis = jsonObject.getString("expiryTimeMillis");
				}
			} catch (Exception e) {
				LogUtil.e("GoogleSubsUtil", "GoogleSubsUtil.praseJsonStr catch Exception");
			}
		}

	}

	/**
	 * Replaces the whole record for this key; under Android's JSONObject, a null expiry drops that
	 * field, so the next load leaves the expiry null.
	 */
	public void saveSubsStr(int autoRenewing, int autoRenewingIsReq, String expiryTimeMillis) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("autoRenewing", autoRenewing);
			jsonObject.put("autoRenewingIsReq", autoRenewingIsReq);
			jsonObject.put("expiryTimeMillis", expiryTimeMillis);
		} catch (Exception e) {
			LogUtil.e("GoogleSubsUtil", "GoogleSubsUtil.saveSubsStr catch Exception");
		}
		billingConfiguration.setGoogleSubs(key, jsonObject.toString());

	}

	public String getExpiryTimeMillis() {
		return expiryTimeMillis;
	}

	public int getAutoRenewingIsReq() {
		return autoRenewingIsReq;
	}

}
