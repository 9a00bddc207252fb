package com.snail.mobilesdk.core.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.activity.PermissionActivity;
import com.snail.mobilesdk.core.log.LogUtil;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Facts about the device and the app, the SDK's folders and texts, and runtime permissions.
 */
public class CommonUtil {
	private static final String TAG = "CommonUtil";

	/** Made once per process, so every report of one launch carries the same id. */
	private static final String LIFE_CYCLE_ID = UUID.randomUUID().toString();

	/**
	 * Listeners waiting per permission. An answer removes the whole list, so each listener hears
	 * at most once. Guarded by the class lock.
	 */
	private static final Map<String, List<PermissionListener>> permissionListeners = new HashMap<>();

	private static Context context() {
		// Looked up on every call through ActivityThread, so these work before any init.
		return MobileSDK.getContext();
	}

	// ---------------------------------------------------------------- the app

	public static String getAppPackage() {
		return context().getPackageName();
	}

	/** versionName of the installed package; null if it can't be read. */
	public static String getAppVersion() {
		try {
			return context().getPackageManager().getPackageInfo(getAppPackage(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getLifeCycleId() {
		return LIFE_CYCLE_ID;
	}

	/** True only the first time it is asked after the install. */
	public static boolean isFirstLaunch() {
		// The first caller after the install takes the true. Every later call, in this launch or
		// any other, gets false.
		if (!ShareUtil.read("first_launch", "").isEmpty()) {
			return false;
		}
		// apply updates the in-memory value at once, so a second call in this process already sees
		// it.
		ShareUtil.save("first_launch", "1");
		return true;
	}

	// ---------------------------------------------------------------- the device

	/** Settings.Secure.ANDROID_ID. */
	public static String getDeviceID() {
		return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}

	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	/** The first ABI the device supports, e.g. "arm64-v8a". */
	public static String getCpuFramework() {
		// Index 0 is the ABI the device prefers.
		return Build.SUPPORTED_ABIS[0];
	}

	/** The text of /proc/cpuinfo ("Key : Value" lines). */
	public static String getCpu() throws Exception {
		// java.nio.file needs API 26. Throws if the file can't be read.
		return new String(Files.readAllBytes(Paths.get("/proc/cpuinfo")));
	}

	private static String advertisingId;

	/**
	 * The advertising id from Google Play services when the game ships it (read by reflection),
	 * else "".
	 */
	public static synchronized String getAdId() {
		// Cached after the first call, failures included, so a game without the library pays for
		// one lookup only. A failure is kept as "" for the rest of the process.
		if (advertisingId == null) {
			try {
				Object info = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
						.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context());
				advertisingId = (String) info.getClass().getMethod("getId").invoke(info);
			} catch (Throwable t) {
				advertisingId = "";
			}
		}
		return advertisingId;
	}

	/** True when an su binary is on one of the usual paths. */
	public static boolean isRoot() {
		// Only the presence of the file is checked. Any one of these paths is enough.
		for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/vendor/bin/", "/su/bin/"}) {
			if (new File(dir + "su").exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A fresh ActivityManager query on each call, so the free and total figures can come from
	 * different moments.
	 */
	private static ActivityManager.MemoryInfo memoryInfo() {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		return info;
	}

	/** Free memory of the device in bytes. */
	public static long getAvailableMemorySize() {
		return memoryInfo().availMem;
	}

	/** Memory of the device in bytes. */
	public static long getTotalMemory() {
		return memoryInfo().totalMem;
	}

	/** Memory this process uses (total PSS), in KB. */
	public static long getCostMemorySize() {
		Debug.MemoryInfo info = new Debug.MemoryInfo();
		Debug.getMemoryInfo(info);
		// This process only. Total PSS is in KB, unlike the byte figures above.
		return info.getTotalPss();
	}

	public static int getScreenWidth() {
		return context().getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return context().getResources().getDisplayMetrics().heightPixels;
	}

	public static boolean isMountedSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	// ---------------------------------------------------------------- the network

	private static NetworkInfo activeNetwork() {
		return ((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}

	/** "WIFI", "2G", "3G", "4G", "5G", "MOBILE" for another mobile kind, or "NONE" when not connected. */
	public static String getNetworkType() {
		NetworkInfo info = activeNetwork();
		// No active network, or one not yet connected, both count as NONE.
		if (info == null || !info.isConnected()) {
			return "NONE";
		}
		// Any other connected type goes through the subtype switch and, with an unlisted subtype,
		// ends as MOBILE.
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return "2G";
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return "3G";
			case TelephonyManager.NETWORK_TYPE_LTE:
				return "4G";
			// The constant is compiled in as an int, so the comparison works on any device.
			case TelephonyManager.NETWORK_TYPE_NR:
				return "5G";
			default:
				return "MOBILE";
		}
	}

	public static boolean isNetworkAvailable() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	/** Name of the mobile network operator. */
	public static String getProviderName() {
		return ((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
	}

	/** The first IPv4 address of an interface that is up and not loopback, or "". */
	public static String getIPAddress() {
		try {
				// Interfaces are taken in the order the system lists them, so with WiFi and mobile
				// data both up, that order picks the address.
				for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp() || ni.isLoopback()) {
					continue;
				}
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// IPv6 addresses are passed over.
					if (address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			LogUtil.e(TAG, "getIPAddress " + e.getMessage(), e);
		}
		return "";
	}

	public static String getMacAddress() {
		return ((WifiManager) context().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
	}

	// ---------------------------------------------------------------- folders, resources, texts

	/** The SDK's folder of that name under the app's files, made if missing. */
	public static String getDirPath(String name) {
		File dir = new File(context().getFilesDir(), name);
		// The result of mkdirs is not checked, so the path comes back even if the folder could not
		// be made.
		dir.mkdirs();
		return dir.getPath();
	}

	public static int getResId(String name, String type) {
		return getResId(context(), name, type);
	}

	/** The id of the app's resource of that name and type, or 0. */
	public static int getResId(Context context, String name, String type) {
		// getIdentifier answers 0 for a missing resource. No real resource has id 0.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * The SDK's text for section and key: string resource "mobilesdk_" + section + "_" + key, in
	 * the device's language; the key itself when there is none.
	 */
	public static String getString(String section, String key) {
		// For section "login" and key "title" this looks up string mobilesdk_login_title. Without
		// it the text is "title".
		int id = getResId("mobilesdk_" + section + "_" + key, "string");
		return id == 0 ? key : context().getString(id);
	}

	/** Asks the media scanner to add the file fileName in the folder filePath. */
	public static void sendRefreshPhotoBroadcast(String filePath, String fileName) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(new File(filePath, fileName)));
		context().sendBroadcast(intent);
	}

	// ---------------------------------------------------------------- permissions

	public static boolean checkPermissionGranted(String permission) {
		// Checks this process's own pid and uid, so no Activity is needed.
		return context().checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
	}

	/** Opens PermissionActivity for the permission; its answer reaches the listener once. */
	public static void requestPermission(Activity activity, String permission, PermissionListener listener) {
		// The listener is queued before the activity starts, so an early answer still finds it.
		addPermissionListener(permission, listener);
		PermissionActivity.requestPermission(activity, permission);
	}

	/** As requestPermission, with the rationale and settings dialogs after a refusal. */
	public static void requestPermissionNew(Activity activity, String permission, PermissionListener listener) {
		addPermissionListener(permission, listener);
		PermissionActivity.requestPermissionNew(activity, permission);
	}

	/**
	 * Several requests for one permission stack up here. A single answer reaches them all.
	 */
	private static synchronized void addPermissionListener(String permission, PermissionListener listener) {
		List<PermissionListener> listeners = permissionListeners.get(permission);
		if (listeners == null) {
			listeners = new ArrayList<>();
			permissionListeners.put(permission, listeners);
		}
		listeners.add(listener);
	}

	private static synchronized List<PermissionListener> takePermissionListeners(String permission) {
		// The list is removed under the lock and walked outside it. A listener can therefore
		// request again without changing the list being walked.
		List<PermissionListener> listeners = permissionListeners.remove(permission);
		return listeners == null ? new ArrayList<PermissionListener>() : listeners;
	}

	public static void notifyRequestPermissionGranted(String permission) {
		// An answer with no waiting listener does nothing.
		for (PermissionListener listener : takePermissionListeners(permission)) {
			listener.onGranted(permission);
		}
	}

	public static void notifyRequestPermissionDenied(String permission) {
		for (PermissionListener listener : takePermissionListeners(permission)) {
			listener.onDenied(permission);
		}
	}
}
