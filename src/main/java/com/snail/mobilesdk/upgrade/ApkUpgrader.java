/*
 * Drives an in-app update: it fetches a version descriptor over HTTP, compares it with the
 * installed version, and reports the result to the UpgradeListener, whose callbacks are invoked
 * without a null check. A found update is shown in a dialog. Confirming it either opens the app
 * path with a VIEW intent (update type 0) or hands the file to the shared DownloadManager, whose
 * static listener drives a progress dialog. A failed download opens a retry dialog that also
 * answers a retry broadcast. A finished file leads to an install dialog that launches the package
 * installer.
 */
package com.snail.mobilesdk.upgrade;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.HttpUtil;
import com.snail.mobilesdk.core.util.AndroidVersion;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.LogPoster;
import com.snail.mobilesdk.core.util.PermissionListener;
import com.snail.mobilesdk.core.util.ShareUtil;
import com.snail.mobilesdk.upgrade.downloadManager.DownloadManager;
import com.snail.mobilesdk.upgrade.downloadManager.Helpers;
import com.snail.mobilesdk.upgrade.downloadManager.RealSystemFacade;
import com.snail.mobilesdk.upgrade.downloadManager.SystemFacade;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ApkUpgrader {
    public static final String TAG = "ApkUpgrader";
    /**
     * Receives the check result through onCheckFinish and every finish message through
     * notifyUpgradeFinish; it stays null until setUpgradeListener is called.
     */
    private UpgradeListener mUpgradeListener;
    private int download_status = 0;
    /**
     * Holds the receiver registered while a retry dialog is showing, so that the next download
     * attempt or an ignore can unregister it; otherwise a second registration would leave the
     * first receiver alive on the application context.
     */
    private RetryDownloadReceiver mRetryDownloadReceiver = null;

    /**
     * An empty or null URL finishes at once with address_is_empty. Otherwise the response is
     * posted to the log poster and then parsed, and a transport failure finishes with
     * network_error.
     */
    public void checkForNewVersion(String checkVersionURL) {
        if (!TextUtils.isEmpty(checkVersionURL)) {
            HttpUtil.get(checkVersionURL, new HttpUtil.HttpCallbackListener() {
                @Override
                public void onSuccess(String response) {
                    LogPoster.getInstance().postLog(response);
                    parseCheckResult(response);
                }

                @Override
                public void onFailure(String msg, Throwable e) {
                    e.printStackTrace();
                    notifyUpgradeFinish("network_error");
                }
            });
        } else {
            notifyUpgradeFinish("address_is_empty");
        }
    }

    /**
     * The message is built as "find_new <version> ," plus please_update or is_update, then a
     * newline and the release notes. The dialog is not cancelable, and a forced update gets no
     * ignore button, so confirm is its only button.
     */
    public void showUpgradeDialog(final Activity activity, final UpgradeInfo upgradeInfo) {
        StringBuilder sb = new StringBuilder();
        sb.append(CommonUtil.getString("upgrade", "find_new")).append(" ").append(upgradeInfo.getAppVersion()).append(" ,");
        if (upgradeInfo.isForce()) {
            sb.append(CommonUtil.getString("upgrade", "please_update"));
        } else {
            sb.append(CommonUtil.getString("upgrade", "is_update"));
        }
        sb.append("\n").append(upgradeInfo.getAppInfo());

        AlertDialog.Builder b = new AlertDialog.Builder(activity);
        b.setTitle(CommonUtil.getString("upgrade", "update_title"));
        b.setMessage(sb.toString());
        b.setCancelable(false);

        b.setPositiveButton(CommonUtil.getString("upgrade", "confirm"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Storage permission is checked before either path in startDownload. If it is
                // missing it is requested first, and a denial shows a toast and ends the flow with
                // permission_denied.
                if (CommonUtil.checkPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    startDownload(dialog, upgradeInfo, activity);
                } else {
                    CommonUtil.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionListener() {
                        @Override
                        public void onGranted(String permission) {
                            startDownload(dialog, upgradeInfo, activity);
                        }

                        @Override
                        public void onDenied(String permission) {
                            Toast.makeText(MobileSDK.getContext(), CommonUtil.getString("upgrade", "permission_denied"), Toast.LENGTH_SHORT).show();
                            notifyUpgradeFinish("permission_denied");
                        }
                    });
                }

            }
        });

        if (!upgradeInfo.isForce()) {
            b.setNegativeButton(CommonUtil.getString("upgrade", "ignore"), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    notifyUpgradeFinish("ignore");
                }
            });
        }

        b.show();
    }

    /**
     * Update type 0 opens the app path with a VIEW intent and, for a forced update, finishes the
     * calling activity. Any other type downloads the file in-app and closes the upgrade dialog.
     */
    private void startDownload(DialogInterface dialog, UpgradeInfo upgradeInfo, Activity activity) {
        if (upgradeInfo.getUpdateType() == 0) {
            forwardToGooglePlay(activity, upgradeInfo.getAppPath());
            if (upgradeInfo.isForce()) {
                activity.finish();
            }
        } else {
            downloadNewVersion(activity, upgradeInfo);
            dialog.dismiss();
        }
    }

    /**
     * Expects JSON with the string keys appversion, apppath and appvinfo and the boolean isforce;
     * updatetype is optional and defaults to 1, the in-app download. A missing required key or
     * malformed JSON ends with unknown_error. When the server version is not newer, the listener
     * still receives an UpgradeInfo, but only its message is set here.
     */
    private void parseCheckResult(String response) {
        try {
            LogUtil.i(TAG, "parse check new version: " + response);
            JSONObject jsonObject = new JSONObject(response);
            String appVersion = jsonObject.getString("appversion");
            boolean isForce = jsonObject.getBoolean("isforce");
            String appPath = jsonObject.getString("apppath");
            String appInfo = jsonObject.getString("appvinfo");
            int updateType = 1;
            if (jsonObject.has("updatetype")) {
                updateType = jsonObject.getInt("updatetype");
            }
            String currentAppVersion = CommonUtil.getAppVersion();
            // Without the installed version there is nothing to compare, so the flow finishes here
            // instead of offering an update.
            if (currentAppVersion == null) {
                notifyUpgradeFinish("get_app_version_failed");
                return;
            }
            UpgradeInfo upgradeInfo = new UpgradeInfo();
            if (hasNewVersion(currentAppVersion, appVersion)) {
                upgradeInfo.setAppInfo(appInfo);
                upgradeInfo.setAppPath(appPath);
                upgradeInfo.setAppVersion(appVersion);
                upgradeInfo.setIsForce(isForce);
                upgradeInfo.setUpdateType(updateType);
                mUpgradeListener.onCheckFinish(true, upgradeInfo);
            } else {
                upgradeInfo.setMessage(CommonUtil.getString("upgrade", "is_already_latest"));
                mUpgradeListener.onCheckFinish(false, upgradeInfo);
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, e.getMessage(), e);
            notifyUpgradeFinish("unknown_error");
        }
    }

    public void forwardToGooglePlay(Activity activity, String googlePlayURL) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(googlePlayURL));
        activity.startActivity(intent);
    }

    /**
     * A receiver left by an earlier retry dialog is removed first, so a fresh attempt never leaves
     * two registered. Without mounted external storage only a toast is shown and no listener
     * callback fires. The file name is derived from the app path and version, and the manager's
     * status for that file picks the branch: start clears unfinished downloads and begins a new
     * one with a progress dialog, completed goes straight to install, and resume continues the
     * current download id.
     */
    public void downloadNewVersion(final Activity activity, final UpgradeInfo upgradeInfo) {
        if (mRetryDownloadReceiver != null) {
            MobileSDK.getContext().unregisterReceiver(mRetryDownloadReceiver);
            mRetryDownloadReceiver = null;
        }

        if (!CommonUtil.isMountedSDCard()) {
            Toast.makeText(MobileSDK.getContext(), CommonUtil.getString("upgrade", "sdcard_not_found"), Toast.LENGTH_SHORT).show();
            return;
        }
        final String fileName = Helpers.getDownloadFileName(upgradeInfo.getAppPath(), upgradeInfo.getAppVersion());

        DownloadManager dm = DownloadManager.getInstance();

        int status = dm.checkDownloadStatus(fileName);
        switch (status) {
            case DownloadManager.STATUS_START:
                dm.clearUnCompletedDownloads();
                dm.startDownload(upgradeInfo.getAppPath(), upgradeInfo.getAppVersion());
                createDownloadProgressDialog(activity, upgradeInfo);
                break;
            case DownloadManager.STATUS_COMPLETED:
                installNewVersion(activity, Helpers.getDownloadDir() + "/" + fileName);
                break;
            case DownloadManager.STATUS_RESUME:
                dm.resumeDownload(dm.getCurrentDownloadId());
                createDownloadProgressDialog(activity, upgradeInfo);
                break;
            // This status only shows the unknown_error toast; any other unlisted status does
            // nothing.
            case 1239:
                Toast.makeText(MobileSDK.getContext(), CommonUtil.getString("upgrade", "unknown_error"), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * The dialog is cancelable only for optional updates. The DownloadManager listener is a static
     * field, so the newest dialog replaces the callbacks of any earlier one. Failure and
     * completion remove the dismiss listener before dismissing, so that their own dismiss is not
     * handled as a user interruption.
     */
    private void createDownloadProgressDialog(final Activity activity, final UpgradeInfo upgradeInfo) {
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(CommonUtil.getString("upgrade", "downloading"));
        progressDialog.setMessage(CommonUtil.getString("upgrade", "current_progress"));
        progressDialog.setCanceledOnTouchOutside(false);
        if (upgradeInfo.isForce()) {
            progressDialog.setCancelable(false);
        } else {
            progressDialog.setCancelable(true);
        }
        DownloadManager.mHttpDownloadListener = new HttpDownloadListener() {

            @Override
            public void onProgress(int progress, int contentLength) {
                // setProgress works against the dialog's default maximum of 100; contentLength is
                // not used here.
                progressDialog.setProgress(progress);
            }

            @Override
            public void onFailure(String error, Throwable e) {
                progressDialog.setOnDismissListener(null);
                progressDialog.dismiss();
                retryDownload(activity, upgradeInfo);
                LogUtil.e(TAG, e.getMessage(), e);
            }

            @Override
            public void onCompleted(String path, long downloadId) {
                progressDialog.setOnDismissListener(null);
                progressDialog.dismiss();
                installNewVersion(activity, path);
            }
        };
        progressDialog.show();
        // When the user dismisses the dialog while the current download is unfinished, the saved
        // download_id is cleared, the download is paused and the flow ends with interrupted. A
        // dismiss after completion, or with no current id (-1), does nothing.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DownloadManager dm = DownloadManager.getInstance();
                long downloadId = dm.getCurrentDownloadId();
                if (downloadId != -1 && !dm.isDownloadCompleted(downloadId)) {
                    ShareUtil.clear("download_id");
                    dm.pauseDownload(downloadId);
                    notifyUpgradeFinish("interrupted");
                }
            }
        });

    }

    /**
     * Shows a non-cancelable error dialog. Retry dismisses it and calls downloadNewVersion again,
     * which also unregisters the receiver registered below. Ignore is offered only for optional
     * updates; it cancels the current download's notification, unregisters the receiver and ends
     * with ignore. The same receiver lets a com.snail.mobilesdk.DOWNLOAD_RETRY broadcast dismiss
     * the dialog and retry.
     */
    private void retryDownload(final Activity activity, final UpgradeInfo upgradeInfo) {
        final SystemFacade mSystemFacade = RealSystemFacade.getInstance();
        AlertDialog.Builder b = new AlertDialog.Builder(activity);
        b.setTitle(CommonUtil.getString("upgrade", "warning"));
        b.setMessage(CommonUtil.getString("upgrade", "download_error_msg"));
        b.setCancelable(false);
        b.setPositiveButton(CommonUtil.getString("upgrade", "try_again"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                downloadNewVersion(activity, upgradeInfo);
            }
        });

        if (!upgradeInfo.isForce()) {
            b.setNegativeButton(CommonUtil.getString("upgrade", "ignore"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    long mId = DownloadManager.getInstance().getCurrentDownloadId();
                    mSystemFacade.cancelNotification(mId);
                    if (mRetryDownloadReceiver != null) {
                        MobileSDK.getContext().unregisterReceiver(mRetryDownloadReceiver);
                        mRetryDownloadReceiver = null;
                    }
                    dialog.dismiss();
                    notifyUpgradeFinish("ignore");
                }
            });
        }
        IntentFilter intentFilter = new IntentFilter("com.snail.mobilesdk.DOWNLOAD_RETRY");
        // b.show() returns the dialog it displayed, and the receiver keeps it so that a broadcast
        // retry can close it.
        mRetryDownloadReceiver = new RetryDownloadReceiver(b.show(), activity, upgradeInfo);
        MobileSDK.getContext().registerReceiver(mRetryDownloadReceiver, intentFilter);
    }

    /**
     * The install button's click listener is replaced in onShow because a listener set through the
     * builder would close the dialog after the click. This way the dialog stays up and is not
     * cancelable, so the user can start the installer again after leaving it.
     */
    private void installNewVersion(final Activity activity, final String path) {
        AlertDialog.Builder b = new AlertDialog.Builder(activity);
        b.setTitle(CommonUtil.getString("upgrade", "completed"));
        b.setMessage(CommonUtil.getString("upgrade", "completed_message"));
        b.setCancelable(false);

        b.setPositiveButton(CommonUtil.getString("upgrade", "install"), null);

        AlertDialog alertDialog = b.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface alert) {
                Button button = ((AlertDialog) alert).getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Clears the download notifications before handing off to the installer.
                        RealSystemFacade.getInstance().cancelAllNotifications();

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        File file = new File(path);
                        Uri uri;
                        if( AndroidVersion.hasNougat() ) {
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//临时权限
                            uri = FileProvider.getUriForFile(MobileSDK.getContext(), CommonUtil.getAppPackage() + ".upgrade.fileprovider", file);
                        }else {
                            uri = Uri.fromFile(file);
                        }
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        // The start comes from a listener rather than an activity result, and
                        // NEW_TASK lets the installer open as its own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                });

            }
        });
        alertDialog.show();
    }


    /**
     * Compares dot-separated numeric segments from left to right and returns at the first
     * difference. Example: installed 1.2.9 against 1.10.0 gives 2 < 10 at the second segment, so
     * true; 2.0 against 1.9.9 returns false at the first segment. Equal versions fall through to
     * false. A non-numeric segment, such as "0-beta" in 1.0-beta, throws NumberFormatException,
     * which is logged, and the result is also false, so no update is offered.
     */
    private boolean hasNewVersion(String nativeVersion, String newVersion) {
        try {
            String nv[] = nativeVersion.split("\\.");
            String newv[] = newVersion.split("\\.");
            // A missing segment counts as 0, so 1.0 is older than 1.0.1 and the same as 1.0.0.
            for (int i = 0; i < Math.max(nv.length, newv.length); i++) {
                int nativeSegment = i < nv.length ? Integer.valueOf(nv[i]) : 0;
                int newSegment = i < newv.length ? Integer.valueOf(newv[i]) : 0;
                if (nativeSegment < newSegment) {
                    return true;
                } else if (nativeSegment > newSegment) {
                    return false;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return false;
    }

    /**
     * The reason key is looked up in the upgrade strings through CommonUtil.getString, and the
     * returned text, not the key, is passed to the listener.
     */
    private void notifyUpgradeFinish(String message) {
        String msg = CommonUtil.getString("upgrade", message);
        mUpgradeListener.onUpgradeFinish(msg);
    }

    /**
     * Must be called before checkForNewVersion or downloadNewVersion, since their outcomes are
     * delivered here.
     */
    public void setUpgradeListener(UpgradeListener upgradeListener) {
        this.mUpgradeListener = upgradeListener;
    }

    /**
     * createDownloadProgressDialog sets an implementation of this on DownloadManager's static
     * field; that implementation routes failure to the retry dialog and completion to the install
     * dialog.
     */
    public interface HttpDownloadListener {
        /**
         * download progress changed, call this method
         * @param progress    current download progress
         * @param contentSize total size of the update package
         */
        void onProgress(int progress, int contentSize);

        /**
         * download failed, call this method
         * @param error The error response
         * @param e     The throwable error causing the failure
         */
        void onFailure(String error, Throwable e);

        /**
         * download completed, call this method
         * @param filePath The path to the downloaded file
         * @param downloadId download id
         */
        void onCompleted(String filePath, long downloadId);
    }

    /**
     * An inner (non-static) class, so onReceive can call the outer downloadNewVersion, which
     * unregisters this receiver through mRetryDownloadReceiver before starting again.
     */
    public class RetryDownloadReceiver extends BroadcastReceiver {

        private Activity mActivity;
        private AlertDialog mAlertDialog;
        private UpgradeInfo mUpgradeInfo;

        public RetryDownloadReceiver(final AlertDialog alertDialog, final Activity activity, final UpgradeInfo upgradeInfo) {
            mActivity = activity;
            mAlertDialog = alertDialog;
            mUpgradeInfo = upgradeInfo;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d(TAG, "RetryDownloadReceiver in ApkUpgrader onReceive");
            // Dismisses the retry dialog before retrying, the same steps as the dialog's retry
            // button.
            mAlertDialog.dismiss();
            downloadNewVersion(mActivity, mUpgradeInfo);
        }
    }

}
