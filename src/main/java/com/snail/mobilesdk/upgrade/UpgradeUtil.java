/*
 * Provides two static entry points, each building a fresh ApkUpgrader with an adapter listener.
 * checkNewVersion reports only the check result and clears the cached package when no newer
 * version exists. It ignores finish messages such as network or parse errors, so the caller's
 * listener hears nothing in those cases. startDownloadAPK runs the download on the activity's UI
 * thread and forwards every finish message as onDownloadStop; check results go unused there.
 */
package com.snail.mobilesdk.upgrade;

import android.app.Activity;

import com.snail.mobilesdk.core.log.LogUtil;

public class UpgradeUtil {

    private static final String TAG = "UpgradeUtil";

    public static void checkNewVersion(String url, final CheckUpgradeListener listener) {
        ApkUpgrader apkUpgrader = new ApkUpgrader();
        apkUpgrader.setUpgradeListener(new UpgradeListener() {

            @Override
            public void onUpgradeFinish(String msg) {
            }

            @Override
            public void onCheckFinish(boolean hasNewVersion, UpgradeInfo upgradeInfo) {
                if( !hasNewVersion ) {//is latest version already
                    VersionUtil.clearCacheFiles(upgradeInfo);//clear cache
                }
                if (listener != null) {
                    listener.onCheckFinished(hasNewVersion, upgradeInfo);
                }
            }

        });

        apkUpgrader.checkForNewVersion(url);
    }

    public static void startDownloadAPK(final Activity activity, final UpgradeInfo upgradeInfo, final DownloadStatusListener listener) {
        // The download path creates dialogs and toasts, so it is posted to the UI thread.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ApkUpgrader apkUpgrader = new ApkUpgrader();
                apkUpgrader.setUpgradeListener(new UpgradeListener() {

                    @Override
                    public void onUpgradeFinish(String msg) {
                        LogUtil.i(TAG, "upgrade finish. msg is " + msg);
                        if (listener != null) {
                            listener.onDownloadStop(msg);
                        }
                    }

                    @Override
                    public void onCheckFinish(boolean hasNewVersion, UpgradeInfo upgradeInfo) {

                    }
                });
                apkUpgrader.downloadNewVersion(activity, upgradeInfo);
            }
        });
    }

}
