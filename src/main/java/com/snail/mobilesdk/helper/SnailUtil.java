package com.snail.mobilesdk.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.patch.PatchUpgrader;
import com.snail.mobilesdk.core.util.AndroidVersion;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.PermissionListener;
import com.snail.mobilesdk.core.util.ShareUtil;
import com.snail.mobilesdk.helper.selectlanguage.SelectResultCallback;

import java.io.File;
import java.util.Arrays;

/**
 * The SDK's services for the game (MobileSDKUtil): log level, patches, permissions, language,
 * browser and web page, clipboard, media scan, background processes and the illegal-app watcher.
 */
public class SnailUtil {
	/**
	 * Log tag for this class.
	 */
	private static final String TAG = "SnailUtil";

	/** How often the illegal-app watcher looks, in ms. */
	private static final long WATCH_INTERVAL = 10000;
	/**
	 * The watcher run waiting on MobileSDK.handler, kept so stopIllegalAppWatcher can remove it.
	 * It is null when none is scheduled, and after a watcher has found an app.
	 */
	private static Runnable illegalAppWatcher;

	/**
	 * clearBackgroundProcess only ever answers resultCode 0, with phoneRamAdd the memory freed in
	 * whole MB.
	 */
	public interface ClearProcessCallbackListener {
		void onFinish(int resultCode, int phoneRamAdd);
	}

	private static Context context() {
		return MobileSDK.getContext();
	}

	/**
	 * Nothing in this class lowers LogUtil.LEVEL again.
	 */
	public static void setDebugLogLevel() {
		LogUtil.LEVEL = Log.VERBOSE;
	}

	public static void checkNewPatch(String url) {
		PatchUpgrader.checkNewPatch(url);
	}

	// ---------------------------------------------------------------- permissions

	public static boolean checkPermissionGranted(String permission) {
		return CommonUtil.checkPermissionGranted(permission);
	}

	public static void requestPermission(Activity activity, String permission, PermissionListener listener) {
		CommonUtil.requestPermission(activity, permission, listener);
	}

	public static void requestPermissionNew(Activity activity, String permission, PermissionListener listener) {
		CommonUtil.requestPermissionNew(activity, permission, listener);
	}

	// ---------------------------------------------------------------- language

	/** The language code chosen in the language dialog, or "". */
	public static String getSelectedLanguage() {
		return ShareUtil.read("selected_language", "");
	}

	public static void setSelectedLanguage(String language) {
		ShareUtil.save("selected_language", language);
	}

	/** The list of languages (string arrays mobilesdk_language_names/_codes); the choice is kept and answered. */
	public static void showSelectLanguageDialog(Activity activity, SelectResultCallback callback) {
		showLanguageDialog(activity, callback, true);
	}

	/** As showSelectLanguageDialog, but a language chosen before is answered at once, and the list can't be dismissed. */
	public static void showSelectLanguageDialogAtLaunch(Activity activity, SelectResultCallback callback) {
		// Only a non-empty stored code counts as a choice made earlier. The callback then runs at
		// once on the caller's thread, and no dialog is shown.
		String selected = getSelectedLanguage();
		if (!selected.isEmpty()) {
			callback.dealSelectLanguage(selected);
			return;
		}
		showLanguageDialog(activity, callback, false);
	}

	private static void showLanguageDialog(Activity activity, final SelectResultCallback callback, boolean cancelable) {
		// The codes and names arrays are parallel: the clicked index picks the code. Both must
		// list the same languages in the same order, and codes must be at least as long as names.
		final String[] codes = activity.getResources().getStringArray(CommonUtil.getResId("mobilesdk_language_codes", "array"));
		String[] names = activity.getResources().getStringArray(CommonUtil.getResId("mobilesdk_language_names", "array"));
		new AlertDialog.Builder(activity)
				.setTitle(CommonUtil.getString("language", "title"))
				.setCancelable(cancelable)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Saved before the callback, so getSelectedLanguage already returns the
						// new code inside dealSelectLanguage.
						setSelectedLanguage(codes[which]);
						callback.dealSelectLanguage(codes[which]);
					}
				})
				.show();
	}

	// ---------------------------------------------------------------- browser, web page, files

	public static void openBrowser(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static Dialog showWebPage(Activity activity, String url, int gravity, int x, int y,
									 double percentageWidth, double percentageHeight) {
		return showWebPage(activity, url, gravity, x, y, percentageWidth, percentageHeight, null, 0, 0);
	}

	/**
	 * Shows url in a WebView dialog placed with gravity and offset x, y (px), its size the given
	 * fractions of the screen. When the app has a drawable named closeImageName, it shows at the
	 * top right, closeImageWidth x closeImageHeight px, and closes the page.
	 */
	public static Dialog showWebPage(Activity activity, String url, int gravity, int x, int y,
									 double percentageWidth, double percentageHeight,
									 String closeImageName, int closeImageWidth, int closeImageHeight) {
		final Dialog dialog = new Dialog(activity);
		// Window features must be requested before setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		FrameLayout root = new FrameLayout(activity);
		WebView webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to a browser.
		webView.setWebViewClient(new WebViewClient());
		root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// With no name, or no drawable by that name (id 0), there is no close button.
		int closeId = closeImageName == null ? 0 : CommonUtil.getResId(closeImageName, "drawable");
		if (closeId != 0) {
			ImageView close = new ImageView(activity);
			close.setImageResource(closeId);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			// Added after the WebView, so the FrameLayout draws it on top of the page.
			root.addView(close, new FrameLayout.LayoutParams(closeImageWidth, closeImageHeight, Gravity.TOP | Gravity.END));
		}
		dialog.setContentView(root);
		// Changed after setContentView so the content is not laid out at the window's defaults.
		// Width and height are fractions of the screen and are truncated: a 1080 px screen at 0.8
		// gives 864 px.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.gravity = gravity;
		lp.x = x;
		lp.y = y;
		lp.width = (int) (CommonUtil.getScreenWidth() * percentageWidth);
		lp.height = (int) (CommonUtil.getScreenHeight() * percentageHeight);
		dialog.getWindow().setAttributes(lp);
		webView.loadUrl(url);
		dialog.show();
		return dialog;
	}

	/** Opens the package installer for the apk (through the upgrade file provider from Android 7). */
	public static void installApp(Activity activity, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file = new File(apkPath);
		Uri uri;
		if (AndroidVersion.hasNougat()) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			uri = FileProvider.getUriForFile(activity, CommonUtil.getAppPackage() + ".upgrade.fileprovider", file);
		} else {
			uri = Uri.fromFile(file);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	public static void scanMediaFile(String path) {
		// With null mime types the scanner goes by the file's extension. No one is told when the
		// scan ends.
		MediaScannerConnection.scanFile(context(), new String[]{path}, null, null);
	}

	// ---------------------------------------------------------------- clipboard

	private static ClipboardManager clipboard() {
		return (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
	}

	public static void putPastPadString(String text) {
		clipboard().setPrimaryClip(ClipData.newPlainText("text", text));
	}

	/** The clipboard's text, or "" when it holds none. */
	public static String pullPastPadString() {
		ClipData clip = clipboard().getPrimaryClip();
		// Only the first item is read. coerceToText also turns a uri or intent item into text.
		return clip == null || clip.getItemCount() == 0 ? "" : String.valueOf(clip.getItemAt(0).coerceToText(context()));
	}

	// ---------------------------------------------------------------- processes

	/**
	 * Kills the background processes of the other apps and answers resultCode 0 with the memory
	 * that freed, in MB.
	 */
	public static void clearBackgroundProcess(ClearProcessCallbackListener listener) {
		ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
		long before = CommonUtil.getAvailableMemorySize();
		for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
			// Importance grows as a process matters less, so only processes below visible are
			// touched. The app's own package is skipped.
			if (process.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
				for (String pkg : process.pkgList) {
					if (!pkg.equals(CommonUtil.getAppPackage())) {
						// Needs the KILL_BACKGROUND_PROCESSES permission.
						am.killBackgroundProcesses(pkg);
					}
				}
			}
		}
		// Clamped at 0 because other apps can take memory in the meantime. Dividing by 1024 twice
		// gives whole MB, rounded down: 157286400 gives 150.
		long freed = Math.max(0, CommonUtil.getAvailableMemorySize() - before);
		listener.onFinish(0, (int) (freed / 1024 / 1024));
	}

	/**
	 * Every 10 s until stopped, looks for an installed package of installedApps or a running
	 * process of runningApps; on the first one found it stops and shows a dialog naming it, whose
	 * button closes the activity.
	 */
	public static void startIllegalAppWatcher(final Activity activity, final String[] installedApps, final String[] runningApps) {
		// Only one watcher runs at a time; a second start replaces the first along with its lists.
		stopIllegalAppWatcher();
		illegalAppWatcher = new Runnable() {
			@Override
			public void run() {
				String found = findIllegalApp(installedApps, runningApps);
				if (found == null) {
					// The same runnable is posted again, so removeCallbacks(illegalAppWatcher) can
					// still cancel it.
					MobileSDK.handler.postDelayed(this, WATCH_INTERVAL);
					return;
				}
				// Cleared before the dialog, so a later stop does nothing and a new start begins
				// fresh.
				illegalAppWatcher = null;
				new AlertDialog.Builder(activity)
						.setMessage(CommonUtil.getString("illegal_app", "message") + "\n" + found)
						.setCancelable(false)
						.setPositiveButton(CommonUtil.getString("illegal_app", "confirm"), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								activity.finish();
							}
						})
						.show();
			}
		};
		// The first check runs as soon as the handler gets to it, and later checks come every
		// WATCH_INTERVAL.
		MobileSDK.handler.post(illegalAppWatcher);
	}

	public static void stopIllegalAppWatcher() {
		if (illegalAppWatcher != null) {
			MobileSDK.handler.removeCallbacks(illegalAppWatcher);
			illegalAppWatcher = null;
		}
	}

	private static String findIllegalApp(String[] installedApps, String[] runningApps) {
		// Either list may be null. Installed packages are checked before running processes, and
		// the first match in list order is the one reported.
		if (installedApps != null) {
			for (String pkg : installedApps) {
				if (DeviceInfo.isInstalled(pkg)) {
					return pkg;
				}
			}
		}
		if (runningApps != null) {
			ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
			for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
				// Whole process names must match exactly, so a package's extra ":name" processes
				// do not match the bare package name.
				if (Arrays.asList(runningApps).contains(process.processName)) {
					return process.processName;
				}
			}
		}
		return null;
	}
}
