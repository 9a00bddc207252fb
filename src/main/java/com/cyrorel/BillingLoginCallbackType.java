package com.cyrorel;

/**
 * How the password is handed to the game in a successful "action.login" callback.
 */
public enum BillingLoginCallbackType {
	// 明文密码
	NORMAL,
	// MD5密码
	PWD_MD5
}
