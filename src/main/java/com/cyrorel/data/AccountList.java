package com.cyrorel.data;

import android.text.TextUtils;

import com.cyrorel.util.BillingStringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AccountList {
	/**
	 * Kept in insertion order; addFirst puts an entry at index 0.
	 */
	private List<Account> list = new ArrayList<Account>();

	public AccountList() {
		super();
	}
	
	/**
	 * Each array element is read as a string and parsed into one entry; a malformed array stops
	 * parsing and keeps the entries added so far, and empty or null input gives an empty list.
	 */
	public AccountList(String str) {
		super();
		if (TextUtils.isEmpty(str)) {
			return;
		}
		try {
			JSONArray jsonArray = new JSONArray(str);
			for (int i = 0; i < jsonArray.length(); i++) {
				// getString gives an object element back as its JSON text, which the Account
				// constructor then parses again.
				list.add(new Account(jsonArray.getString(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks an entry up through indexOf with a probe holding only the aid, so matching depends on
	 * Account.equals; returns null when nothing matches.
	 */
	public Account getAccount(String aid) {
		Account temp = new Account();
		temp.setAid(aid);
		int index = list.indexOf(temp);
		if (index != -1) {
			return list.get(index);
		}
		return null;
	}

	/**
	 * Returns the backing list itself, so changes made by the caller change this object.
	 */
	public List<Account> getAll() {
		return list;
	}

	public int length() {
		return list.size();
	}

	public void add(Account params) {
		list.add(params);
	}

	public void addFirst(Account params) {
		list.add(0, params);
	}

	public void remove(Account params) {
		if (!BillingStringUtil.isListNull(list)) {
			// Removes only the first entry whose aid matches, because matching goes through
			// Account.equals.
			list.remove(params);
		}
	}
	
	public void removeFirst() {
		if (!BillingStringUtil.isListNull(list)) {
			list.remove(0);
		}
	}
	
	/**
	 * Joins the entries' own toString output into a JSON-style array, e.g. two entries give
	 * "[a,b]".
	 */
	@Override
	public String toString() {
		StringBuilder string = new StringBuilder();
		string.append("[");
		for (int i = 0; i < list.size(); i++) {
			if (i != 0) {
				string.append(",");
			}
			// Each Account.toString is a JSON object, so the result is a JSON array that the
			// String constructor reads back.
			string.append(list.get(i).toString());
		}
		string.append("]");
		return string.toString();
	}

}
