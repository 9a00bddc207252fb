package com.cyrorel.feedback;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One error report kept in the feedback file, stored as a JSON object (see toString).
 */
public class FeedbackParams {
	/**
	 * Every field is kept as a string, platformId included. There are no getters, so the values
	 * leave only through toString.
	 */
	private String aid;
	private String account;
	private String billingVersion;
	private String devId;
	private String ip;
	private String orderId;
	private String productId;
	private String platformId;
	private String serverId;
	private String errorMsg;

	public FeedbackParams() {
		super();
	}

	/**
	 * Parses the JSON written by toString; fields missing from the text stay null.
	 */
	public FeedbackParams(String json) throws JSONException {
		super();
		// Throws JSONException when the text is not a JSON object. getString turns numbers and
		// booleans into their text, so every field reads back as a string.
		JSONObject object = new JSONObject(json);
		aid = object.has("aid") ? object.getString("aid") : null;
		account = object.has("account") ? object.getString("account") : null;
		billingVersion = object.has("billingVersion") ? object.getString("billingVersion") : null;
		devId = object.has("devId") ? object.getString("devId") : null;
		ip = object.has("ip") ? object.getString("ip") : null;
		orderId = object.has("orderId") ? object.getString("orderId") : null;
		productId = object.has("productId") ? object.getString("productId") : null;
		platformId = object.has("platformId") ? object.getString("platformId") : null;
		serverId = object.has("serverId") ? object.getString("serverId") : null;
		errorMsg = object.has("errorMsg") ? object.getString("errorMsg") : null;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setBillingVersion(String billingVersion) {
		this.billingVersion = billingVersion;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setPlatformId(String platformId) {
		this.platformId = platformId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	/**
	 * Reports are the same report when their aids match (FeedbackList.getAccount relies on it).
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof FeedbackParams) {
			// Two reports with null aids count as equal, since TextUtils.equals treats two nulls
			// as equal.
			return TextUtils.equals(aid, ((FeedbackParams) o).aid);
		}
		return false;
	}

	@Override
	public String toString() {
		// put with a null value removes the key. Unset fields are therefore absent from the text
		// and come back null from the parsing constructor.
		JSONObject object = new JSONObject();
		try {
			object.put("aid", aid);
			object.put("account", account);
			object.put("billingVersion", billingVersion);
			object.put("devId", devId);
			object.put("ip", ip);
			object.put("orderId", orderId);
			object.put("productId", productId);
			object.put("platformId", platformId);
			object.put("serverId", serverId);
			object.put("errorMsg", errorMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
}
