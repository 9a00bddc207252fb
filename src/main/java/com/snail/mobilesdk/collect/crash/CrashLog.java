/*
 * Sets up crash capture and uploads crash and log data. initExceptionCatcher installs
 * JavaExceptionHandler for Java crashes, configures GoogleBreakpad for native ones, and can show a
 * phone-number dialog. The s_c flag file under crash/ links the two sides: JavaExceptionHandler
 * writes "0" there after an uploaded crash, and initExceptionCatcher turns it into "1" when it
 * shows the dialog. The upload helpers build form or JSON bodies from CommonUtil and the
 * CatcherInfo singleton, optionally zip a path, and hand the result to HttpUtil. Results,
 * including local validation errors, are reported through the caller's HttpCallbackListener.
 */
package com.snail.mobilesdk.collect.crash;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.snail.mobilesdk.collect.DataCollect;
import com.snail.mobilesdk.collect.GameScene;
import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.HttpUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.FileUtil;
import com.pelverel.googlebreakpad.GoogleBreakpad;

import java.io.File;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashLog {

    public static final String TAG = "CrashLog";

    /**
     * Name and folder of the flag file that decides whether the phone-number dialog is offered.
     * Empty means no crash was uploaded yet, "0" means one was, and "1" means the dialog was
     * already shown.
     */
    public static final String SC_FILE = "s_c";
    public static final String SC_PATH = "crash/";

    /**
     * Form field name under which sendUpdateInfo and sendJavaCrash send their JSON body.
     */
    private static final String UPLOAD_PARAMS = "params";

    public static void initExceptionCatcher(final Activity activity, CatcherInfo catcherInfo, boolean catchError) {

        if (catchError) {
            String sc = FileUtil.readFrom(SC_PATH, SC_FILE);
            LogUtil.d(TAG, "readFromSC value is " + sc);
            // The flag is switched to "1" before the dialog is shown, so a later start does not
            // offer it again whatever the user answers. JavaExceptionHandler writes "0" only while
            // the file is empty, so it does not reset a "1".
            if (!TextUtils.isEmpty(sc) && sc.equals("0")) {
                FileUtil.writeTo(SC_PATH, SC_FILE, "1");
                showSubmitPhoneNumberDialog(activity);
            }
        }

        // Runs whether or not catchError is set; catchError only governs the dialog.
        setupExceptionHandler(catcherInfo);
    }

    /**
     * Sends a form-encoded body of device, network, channel, version, lifespan and game fields,
     * such as deviceType=Model&networkState=...&gameId=12. The values are appended as they are,
     * without URL encoding.
     */
    public static void sendkartunToServer(final String url,
                                          final HttpUtil.HttpCallbackListener listener) {
        StringBuilder sb = new StringBuilder();
        sb.append("deviceType").append("=").append(
                CommonUtil.getDeviceName()
        ).append("&");
        sb.append("networkState").append("=").append(
                CommonUtil.getNetworkType()
        ).append("&");
        sb.append("channel").append("=").append(
                CatcherInfo.getInstance().getChannelName()
        ).append("&");
        sb.append("channelId").append("=").append(
                CatcherInfo.getInstance().getChannelID()
        ).append("&");
        sb.append("version").append("=").append(
                CommonUtil.getAppVersion()
        ).append("&");
        sb.append("lifespan").append("=").append(
                CommonUtil.getLifeCycleId()
        ).append("&");
        sb.append("gameId").append("=").append(
                CatcherInfo.getInstance().getGameId()
        );
        LogUtil.d(TAG, "sendkartunToServer sb is " + sb.toString());
        HttpUtil.post(url, sb.toString(), listener);
    }

    /**
     * Checks url and then filePath, reports the first empty one to the listener and returns, so
     * the listener must be non-null. The file is not checked for existence here. It is posted
     * together with the "id" field and uploadId as its value.
     */
    public static void uploadLogFile(String url, String filePath, String uploadId, final HttpUtil.HttpCallbackListener listener) {
        if (TextUtils.isEmpty(url)) {
            listener.onFailure("address is null", new RuntimeException("address is null"));
            return;
        }

        if (TextUtils.isEmpty(filePath)) {
            listener.onFailure("filepath is null", new RuntimeException("filepath is null"));
            return;
        }

        File attachment = new File(filePath);
        HttpUtil.postErrorWithFile(
                url,
                "id",
                uploadId,
                attachment,
                null,
                listener
        );
    }

    public static void uploadLogFileByZip(final String url,
                                          String path, String id, int supportSize,
                                          final HttpUtil.HttpCallbackListener listener) {
        // An empty path does nothing and the listener is never called, while a null path throws
        // here before the try. If zipping yields an empty name, the post still goes out with a
        // null attachment. Any exception from zipping or posting is logged and passed to
        // listener.onFailure.
        if (!path.isEmpty()) {
            try {
                String zipfile = FileUtil.zipFile(path, supportSize);
                File zipAttachment = null;
                if(!TextUtils.isEmpty(zipfile)) {
                    zipAttachment = new File(zipfile);
                }
                HttpUtil.postActionData(
                        url,
                        "id",
                        id,
                        zipAttachment,
                        null,
                        listener
                );
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
                listener.onFailure(e.getMessage(), e);
            }
        }
    }

    public static void syncUploadLogFileByZip(final String url,
                                          String path, String id, int supportSize,
                                          final HttpUtil.HttpCallbackListener listener) {
        // Same steps as uploadLogFileByZip, but posts through HttpUtil.syncPostActionData.
        if (!path.isEmpty()) {
            try {
                String zipfile = FileUtil.zipFile(path, supportSize);
                File zipAttachment = null;
                if(!TextUtils.isEmpty(zipfile)) {
                    zipAttachment = new File(zipfile);
                }
                HttpUtil.syncPostActionData(
                        url,
                        "id",
                        id,
                        zipAttachment,
                        null,
                        listener
                );
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
                listener.onFailure(e.getMessage(), e);
            }
        }
    }

    /**
     * Convenience overload that passes 500 as the supportSize for zipping.
     */
    public static void uploadLogFileByZip(String url,
                                          String path, String id,
                                          final HttpUtil.HttpCallbackListener listener) {
        uploadLogFileByZip(url, path, id, 500, listener);
    }

    private static void showSubmitPhoneNumberDialog(final Activity activity) {
        // Android allows views and dialogs to be built only on the main thread, so everything runs
        // inside runOnUiThread and this method may be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final String message = CommonUtil.getString("crash_tip", "message");
                final String confirm = CommonUtil.getString("crash_tip", "confirm");
                final String ignore = CommonUtil.getString("crash_tip", "ignore");

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(message);
                final EditText editText = new EditText(activity);
                editText.setInputType(InputType.TYPE_CLASS_PHONE);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // setMargins takes pixels, not density-independent units.
                lp.setMargins(30, 0, 30, 0);

                LinearLayout linearLayout = new LinearLayout(activity);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.addView(editText, lp);

                builder.setView(linearLayout);
                builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String phoneNumber = editText.getText().toString().trim();
                        // An empty trimmed entry keeps the dialog open.
                        // ableToAutoDismissDialog(false) makes the dismissal that follows the
                        // click do nothing, so the user can type again.
                        if (TextUtils.isEmpty(phoneNumber)) {
                            ableToAutoDismissDialog(dialog, false);
                            return;
                        }

                        // Restores normal dismissal before sending, since an earlier empty attempt
                        // may have switched it off.
                        ableToAutoDismissDialog(dialog, true);

                        // The number, device id and app version go into a form body as typed,
                        // without URL encoding. The response is only logged, so a failed
                        // submission is neither retried nor shown to the user.
                        String content = "phonenum=" + phoneNumber
                                + "&guid=" + CommonUtil.getDeviceID()
                                + "&version=" + CommonUtil.getAppVersion();
                        HttpUtil.post(
                                "http://crashlog.example/crashlog/api/customer/info",
                                content,
                                new HttpUtil.HttpCallbackListener() {
                                    @Override
                                    public void onSuccess(String response) {
                                        LogUtil.d(TAG, "submit phone number success " + response);
                                    }

                                    @Override
                                    public void onFailure(String message, Throwable e) {
                                        LogUtil.d(TAG, "submit phone number failed");
                                    }
                                });
                    }
                });

                builder.setNegativeButton(ignore, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Also resets the flag; otherwise, after an empty confirm, the ignore
                        // button would not close the dialog.
                        ableToAutoDismissDialog(dialog, true);
                    }
                });

                Dialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);//点外面不能退出
                // The back key can still close the dialog, unlike a touch outside it.
                dialog.setCancelable(true);
                dialog.show();
            }
        });
    }

    private static void setupExceptionHandler(CatcherInfo catcherInfo) {
        try {
            // The JavaExceptionHandler is constructed before it replaces the current default
            // handler, so it captures that handler. It is installed first so Java crashes are
            // caught even if the Breakpad setup below fails. The upload parameters are registered
            // before initGoogleBreakpad is called.
            Thread.setDefaultUncaughtExceptionHandler(new JavaExceptionHandler(catcherInfo));
            String target = CommonUtil.getDirPath("dump");
            GoogleBreakpad.addUploadParameter("gameId", catcherInfo.getGameId());
            GoogleBreakpad.addUploadParameter("channelId", catcherInfo.getChannelID());
            GoogleBreakpad.addUploadParameter("lifespan", CommonUtil.getLifeCycleId());
            GoogleBreakpad.addUploadParameter("version", CommonUtil.getAppVersion());
            GoogleBreakpad.addUploadParameter("guid", CommonUtil.getDeviceID());

            // Native logging is on only when LogUtil.LEVEL is at or below Log.VERBOSE, the most
            // detailed Android level.
            boolean openlog = LogUtil.LEVEL <= Log.VERBOSE;

            GoogleBreakpad.initGoogleBreakpad(catcherInfo.getNativeErrorUrl(), target, catcherInfo.getGameFilePath(), openlog);
        } catch (Throwable t) {
            LogUtil.d(TAG, "Error occurred when setup exception handler");
            LogUtil.e(TAG, t.getMessage(), t);
        }
    }

    /**
     * Reflectively sets the private mShowing field of android.app.Dialog, looked up on the
     * superclass of the dialog's class. With false, Dialog.dismiss returns early, so a button
     * click leaves the dialog on screen; true restores normal closing. If the runtime class is not
     * a direct Dialog subclass, the lookup throws and the error is only logged.
     */
    private static void ableToAutoDismissDialog(DialogInterface dialog, boolean canDismiss) {
        try {
            Field field = dialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, canDismiss);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Sends the type-1 JSON (base fields only) under params to the upgrade address, with path
     * zipped at size 500 as an attachment. If zipping yields an empty name, no attachment is sent.
     * Exceptions reach onFailure with an "upgrade Exception" prefix.
     */
    public static void sendUpdateInfo(String path, final HttpUtil.HttpCallbackListener listener) {
        try {
            int type = 1;
            String jsonStr = getCrashJson(type);

            LogUtil.d(TAG, "upgrade json is: " + jsonStr);
            if (TextUtils.isEmpty(jsonStr)) {
                listener.onFailure("upgrade json is null", new Exception("upgrade json is null"));
                return;
            }

            Log.d(TAG, "filePath is: " + path);
            String zipfile = FileUtil.zipFile(path, 500);
            Log.d(TAG, "zipFilePath is: " + zipfile);
            File zipAttachment = null;
            if (!zipfile.equals("")){
                zipAttachment = new File(zipfile);
            }

            HttpUtil.postActionData(DataCollect.baseAddress + "/api/comm/upgrade",
                    UPLOAD_PARAMS,
                    jsonStr,
                    zipAttachment,
                    null,
                    listener);
        } catch (Exception e) {
            listener.onFailure("upgrade Exception " + e.getMessage(), e);
        }
    }

    /**
     * Sends the type-2 JSON with its extra session and device fields, plus two files. One is the
     * crash log at path; the other is a zip of CatcherInfo's game file path, left out when zipping
     * yields an empty name. Exceptions go to listener.onFailure.
     */
    public static void sendJavaCrash(final String url,
                                     String path,
                                     final HttpUtil.HttpCallbackListener listener) {
        try {
            int type = 2;
            String jsonStr = getCrashJson(type);
            LogUtil.d(TAG, "java crash json is: " + jsonStr);
            if (TextUtils.isEmpty(jsonStr)) {
                listener.onFailure("java crash json is null", new Exception("system json is null"));
                return;
            }

            File attachment = new File(path);
            String zipfile = FileUtil.zipFile(CatcherInfo.getInstance().getGameFilePath(), 500);
            File zipAttachment = null;
            if (!TextUtils.isEmpty(zipfile)) {
                zipAttachment = new File(zipfile);
            }
            HttpUtil.postErrorWithFile(url,
                    UPLOAD_PARAMS,
                    jsonStr,
                    attachment,  //上传错误日志
                    zipAttachment, //上传压缩zip包
                    listener);

        } catch (Exception e) {
            listener.onFailure("system Exception " + e.getMessage(), e);
        }
    }

    /**
     * Every type gets the common fields, and only type 2 adds the crash fields. A JSONException is
     * printed, and whatever was put so far is still returned.
     */
    private static String getCrashJson(int type) {
        JSONObject json = new JSONObject();
        try {
            json.put("version", CommonUtil.getAppVersion());
            json.put("device", CommonUtil.getDeviceName());
            json.put("networkState", CommonUtil.getNetworkType());
            json.put("lifespan", CommonUtil.getLifeCycleId());
            json.put("gameId", CatcherInfo.getInstance().getGameId());
            json.put("channelId", CatcherInfo.getInstance().getChannelID());
            json.put("guid", CommonUtil.getDeviceID());
            json.put("adId", CommonUtil.getAdId());
            json.put("osver", CommonUtil.getOSVersion());
            json.put("sceneid", GameScene.getSceneId());
            json.put("type", "android");

            if (type == 2) {
                json.put("roleName", CatcherInfo.getInstance().getRoleName());
                json.put("ptime", CatcherInfo.getInstance().getGameTime());
                // Memory values are divided by 1024 twice with integer division, so 3221225472
                // becomes 3072 and 1500000 becomes 1. fmemory is sent as a string and totalMemory
                // as a number.
                json.put("fmemory", String.valueOf(CommonUtil.getAvailableMemorySize() / 1024L / 1024L));
                json.put("userAccount", CatcherInfo.getInstance().getAccount());
                json.put("sdkVersion", "2.1.22");
                json.put("totalMemory", CommonUtil.getTotalMemory() / 1024L / 1024L);
                // Root state is sent as 1 or 0 rather than a boolean.
                json.put("isRoot", CommonUtil.isRoot() ? 1 : 0);
                json.put("crashPackage", CommonUtil.getAppPackage());
                json.put("arch", CommonUtil.getCpuFramework());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Returns ConnectivityManager.TYPE_WIFI or TYPE_MOBILE for the active network. It returns -1
     * when there is no active network, when the network is of another type, or when the lookup
     * throws.
     */
    private static int getNetWorkType() {
        int networkType = -1;
        try {
            final ConnectivityManager connectivityManager = (ConnectivityManager) MobileSDK.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo receiverNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (receiverNetworkInfo != null) {
                if (receiverNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkType = ConnectivityManager.TYPE_WIFI;
                } else if (receiverNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    networkType = ConnectivityManager.TYPE_MOBILE;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getNetWorkType " + e.getMessage(), e);
        }
        return networkType;
    }

}
