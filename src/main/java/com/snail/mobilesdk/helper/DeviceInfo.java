package com.snail.mobilesdk.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.ShareUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Facts about the device, for the game (MobileSDKUtil); the ones the SDK also uses come from
 * CommonUtil.
 */
public class DeviceInfo {

	private static Context context() {
		return MobileSDK.getContext();
	}

	public static String getIPAddress() {
		return CommonUtil.getIPAddress();
	}

	public static String getDeviceID() {
		return CommonUtil.getDeviceID();
	}

	public static String getProviderName() {
		return CommonUtil.getProviderName();
	}

	public static long getAvailableMemorySize() {
		return CommonUtil.getAvailableMemorySize();
	}

	public static long getTotalMemorySize() {
		return CommonUtil.getTotalMemory();
	}

	public static int getScreenWidth() {
		return CommonUtil.getScreenWidth();
	}

	public static int getScreenHeight() {
		return CommonUtil.getScreenHeight();
	}

	public static boolean isRoot() {
		return CommonUtil.isRoot();
	}

	public static String getNetworkType() {
		return CommonUtil.getNetworkType();
	}

	public static boolean isNetworkAvailable() {
		return CommonUtil.isNetworkAvailable();
	}

	public static String getOSVersion() {
		return CommonUtil.getOSVersion();
	}

	public static String getDeviceName() {
		return CommonUtil.getDeviceName();
	}

	public static String getMacAddress() {
		return CommonUtil.getMacAddress();
	}

	public static String getCpuFramework() {
		return CommonUtil.getCpuFramework();
	}

	public static boolean isMountedSDCard() {
		return CommonUtil.isMountedSDCard();
	}

	public static String getOSName() {
		return "Android";
	}

	@SuppressWarnings("deprecation")
	public static String getSerial() {
		// The field is deprecated in the platform, hence the suppression.
		return Build.SERIAL;
	}

	/** A random id made at the first call after the install and kept. */
	public static String getUUID() {
		// The empty default means not made yet. The id lives in ShareUtil, so clearing the app's
		// data makes a new one.
		String uuid = ShareUtil.read("uuid", "");
		if (uuid.isEmpty()) {
			uuid = UUID.randomUUID().toString();
			ShareUtil.save("uuid", uuid);
		}
		return uuid;
	}

	/** Package names of the installed apps. */
	public static List<String> getAllApps() {
		List<String> apps = new ArrayList<>();
		// From API 30 the result is limited by the app's package visibility.
		for (PackageInfo info : context().getPackageManager().getInstalledPackages(0)) {
			apps.add(info.packageName);
		}
		return apps;
	}

	public static boolean isInstalled(String packageName) {
		try {
			// Flags 0: only whether the package exists matters.
			context().getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** True when the package has an activity of that class name. */
	public static boolean isInstalled(String packageName, String activityName) {
		try {
			// The class name must match exactly within that package.
			context().getPackageManager().getActivityInfo(new ComponentName(packageName, activityName), 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The last battery broadcast (sticky). */
	private static Intent battery() {
		// With a null receiver nothing is registered: the call only returns the sticky intent, so
		// there is nothing to unregister.
		return context().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	/** Degrees Celsius. */
	public static float getBatteryTemp() {
		// The extra is in tenths of a degree: 312 gives 31.2. A missing extra gives 0.
		return battery().getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
	}

	/** Percent. */
	public static int getBatteryLevel() {
		Intent battery = battery();
		// Integer math rounds down: level 45 of scale 50 gives 90.
		return battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
	}

	public static boolean isCharging() {
		int status = battery().getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		// A full battery still on the charger counts as charging.
		return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
	}

	public static long getRestSDCardSpace() {
		// Bytes on the primary external storage, which need not be a removable card.
		return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
	}

	public static long getTotalSDCardSpace() {
		return new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes();
	}

	/** Diagonal of the screen in inches. */
	public static double getScreenSizeOfDevice() {
		DisplayMetrics dm = context().getResources().getDisplayMetrics();
		// Pixels over dpi per axis, then Pythagoras. At 400 dpi, 1080 × 1920 px gives 2.7 in and
		// 4.8 in, about 5.51 in across.
		return Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2) + Math.pow(dm.heightPixels / dm.ydpi, 2));
	}

	public static int getCpuCores() {
		// The processors available to the VM right now, which can be fewer than the device has.
		return Runtime.getRuntime().availableProcessors();
	}

	public static boolean haveBlueTooth() {
		return context().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
	}

	/** True when the model name contains "obox". */
	public static boolean isObox() {
		// Substring match in any case, so a model "OBOX-2" matches.
		return Build.MODEL.toLowerCase().contains("obox");
	}

	/** True when the brand is "much". */
	public static boolean isMuchPhone() {
		// The whole brand must match, in any case, so "much2" does not.
		return "much".equalsIgnoreCase(Build.BRAND);
	}
}
