package com.snail.mobilesdk.helper;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.util.CommonUtil;

import java.security.MessageDigest;

/**
 * Facts about the app, for the game (MobileSDKUtil); the ones the SDK also uses come from
 * CommonUtil.
 */
public class AppInfo {

	public static String getAppPackage() {
		return CommonUtil.getAppPackage();
	}

	public static String getAppVersion() {
		return CommonUtil.getAppVersion();
	}

	public static String getLifeCycleId() {
		return CommonUtil.getLifeCycleId();
	}

	public static int getResId(String name, String type) {
		return CommonUtil.getResId(name, type);
	}

	private static PackageInfo packageInfo(int flags) throws PackageManager.NameNotFoundException {
		return MobileSDK.getContext().getPackageManager().getPackageInfo(CommonUtil.getAppPackage(), flags);
	}

	public static int getAppVersionCode() throws PackageManager.NameNotFoundException {
		return packageInfo(0).versionCode;
	}

	/** True when this install updated an earlier one (last update later than the first install). */
	public static boolean isUpgradeInstall() throws PackageManager.NameNotFoundException {
		PackageInfo info = packageInfo(0);
		// Equal times mean the app has never been updated since it was installed.
		return info.lastUpdateTime > info.firstInstallTime;
	}

	public static String getMD5FingerPrint() throws Exception {
		return fingerPrint("MD5");
	}

	public static String getSHA1FingerPrint() throws Exception {
		return fingerPrint("SHA1");
	}

	/** Digest of the first signing certificate as upper-case hex pairs joined by ':'. */
	private static String fingerPrint(String algorithm) throws Exception {
		// Only the first signing certificate is digested.
		Signature signature = packageInfo(PackageManager.GET_SIGNATURES).signatures[0];
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance(algorithm).digest(signature.toByteArray())) {
			// b & 0xff keeps bytes above 127 from turning negative: byte -1 prints as "FF". The
			// colon goes only between pairs, so MD5 gives 16 pairs and SHA1 gives 20.
			sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}
}
