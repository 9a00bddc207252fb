/*
 * Runs the interactive update check for an activity. The check result decides whether to continue
 * an active download, show the update dialog, or report that the app is current. When no update
 * exists, it deletes the previously downloaded package and its download record. Finish messages
 * from ApkUpgrader and the up-to-date message both reach the optional CheckUpdateListener as plain
 * strings.
 */
package com.snail.mobilesdk.upgrade;

import android.app.Activity;
import android.os.Environment;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.upgrade.downloadManager.DownloadService;
import com.snail.mobilesdk.upgrade.downloadManager.Downloads;
import com.snail.mobilesdk.upgrade.downloadManager.Helpers;

import java.io.File;

public class VersionUtil {

    public static final String TAG = "VersionUtil";

    /**
     * 默认存储文件夹路径
     */
    public static final String FOLDER = Environment.DIRECTORY_DOWNLOADS;//Download

    /**
     * 检测新版本, 有新版本时提示更新
     * @param checkUpdateURL 检测版本url
     */
    public static void checkNewVersion(Activity activity, String checkUpdateURL) {
        doCheck(activity, checkUpdateURL, null);
    }

    /**
     * 检测新版本, 有新版本时提示更新
     * 检测或更新结束时通过 onCheckFinished(String result) 回调结果信息
     * @param checkUpdateURL 检测版本url
     * @param listener 检测更新监听
     */
    public static void checkNewVersion(Activity activity, String checkUpdateURL, final CheckUpdateListener listener) {
        doCheck(activity, checkUpdateURL, listener);
    }

    /**
     * listener may be null, and both callbacks check it. Each check uses a fresh ApkUpgrader, held
     * final so the UI-thread runnable can continue with the same instance and its listener.
     */
    private static void doCheck(final Activity activity, final String checkUpdateURL, final CheckUpdateListener listener) {

        final ApkUpgrader apkUpgrader = new ApkUpgrader();
        apkUpgrader.setUpgradeListener(new UpgradeListener() {

            @Override
            public void onUpgradeFinish(final String msg) {
                LogUtil.i(TAG, "upgrade finish. msg is " + msg);
                if( listener != null ) listener.onCheckFinished(msg);
            }

            @Override
            public void onCheckFinish(final boolean hasNewVersion, final UpgradeInfo upgradeInfo) {
                if (hasNewVersion) {
                    LogUtil.i(TAG, "check finished. has new version");

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // While the download service is already running, downloadNewVersion
                            // goes straight to the manager's status branch instead of asking the
                            // user again.
                            if (DownloadService.isDownloading) {
                                apkUpgrader.downloadNewVersion(activity, upgradeInfo);
                            } else {
                                apkUpgrader.showUpgradeDialog(activity, upgradeInfo);
                            }
                        }
                    });

                } else {
                    LogUtil.i(TAG, "check finished. is latest version already");
                    clearCacheFiles(upgradeInfo);//clear cache
                    // In the no-update case this is the is_already_latest text set during parsing.
                    String message = upgradeInfo.getMessage();
                    if (listener != null) {
                        listener.onCheckFinished(message);
                    }
                }
            }

        });

        apkUpgrader.checkForNewVersion(checkUpdateURL);
    }

    /**
     * 清除 相关文件和数据
     */
    static void clearCacheFiles(final UpgradeInfo upgradeInfo) {
        if( !CommonUtil.isMountedSDCard() ) return;//no sd card

        new Thread(new Runnable() {//use io thread
            @Override
            public void run() {
                try {
                    // Uses the same name derivation as downloadNewVersion, so this targets exactly
                    // the file that flow downloads and installs.
                    String fileName = Helpers.getDownloadFileName(upgradeInfo.getAppPath(), upgradeInfo.getAppVersion());
                    String fileFullName = Helpers.getDownloadDir() + "/" + fileName;
                    File file = new File( fileFullName );
                    if( file.exists() ) {
                        boolean isSuccess = file.delete();
                        LogUtil.d(TAG, "method clearCacheFiles delete file result is:" + isSuccess);
                        if( isSuccess ) {//只有文件删除成功再删数据库数据
                            // Rows are matched where the _data column equals the full file path,
                            // using the helper's where clause and arguments.
                            int count = MobileSDK.getContext().getContentResolver()
                                    .delete(Downloads.ALL_DOWNLOADS_CONTENT_URI, Helpers.getWhereClauseForData("_data"), Helpers.getWhereArgsForData(fileFullName));
                            LogUtil.d(TAG, "method clearCacheFiles delete database data rows is:" + count);
                        }
                    } else {
                        LogUtil.d(TAG, file + " not exists." );
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "method clearCacheFiles occurred an exception, and message is:" + e.getMessage(), e);
                }
            }
        }).start();
    }

}
