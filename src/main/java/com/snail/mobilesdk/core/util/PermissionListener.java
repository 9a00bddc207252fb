package com.snail.mobilesdk.core.util;

/**
 * Each waiting listener gets exactly one of the two calls per answer.
 */
public interface PermissionListener {
	void onGranted(String permission);

	void onDenied(String permission);
}
