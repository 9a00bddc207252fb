/*
 * Polls a patch-check URL and downloads the patches it lists into the directory HotFix reads. Each
 * response is parsed as a JSON array of entries with patch_id, app_version and patch_path. An
 * entry is fetched only when its app_version equals the current app version and no file named
 * appVersion_patchId.jar exists yet, which is the naming HotFix.getDexPath selects. Downloaded
 * jars are loaded only when HotFix.patch runs; nothing here triggers it.
 */
package com.snail.mobilesdk.core.patch;

import android.text.TextUtils;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.HttpUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.LogPoster;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatchUpgrader {

    private static final String TAG = "PatchUpgrader";

    public static void checkNewPatch(final String url) {
        // Each call creates its own Timer, and with it its own background thread, independent of
        // any earlier call's timer; the checks run on that thread, not the caller's.
        Timer timer = new Timer();
        // Checks immediately, then every 30 seconds
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                HttpUtil.get(url, new HttpUtil.HttpCallbackListener() {
                    @Override
                    public void onSuccess(String response) {
                        LogPoster.getInstance().postLog("check patch result: " + response);
                        parseCheckResult(response);
                    }

                    @Override
                    public void onFailure(String msg, Throwable error) {
                        LogUtil.w(TAG, msg);
                    }
                });
            }
        }, 0, 30000);
    }

    private static void parseCheckResult(String checkResult) {
        try {
            // A missing key or wrong type throws JSONException, which ends the loop, so entries
            // after a bad one are skipped while downloads already started continue.
            JSONArray array = new JSONArray(checkResult);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                int patchId = jsonObject.getInt("patch_id");
                String appVersion = jsonObject.getString("app_version");
                String patchPath = jsonObject.getString("patch_path");
                if (shouldDownloadPatch(appVersion, patchId)) {
                    // For example, an entry with app_version 1.2 and patch_id 7 is saved as
                    // 1.2_7.jar in the patch directory.
                    HttpUtil.download(patchPath, HotFix.getPatchPath(MobileSDK.getContext()), getPatchName(appVersion, patchId), new HttpUtil.HttpDownloadListener() {
                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onFailure(String msg, Throwable error) {
                            LogUtil.e(TAG, error.getMessage(), error);
                        }

                        @Override
                        public void onCompleted(String path) {
                            LogUtil.d(TAG, "download " + path + " success.");
                            LogPoster.getInstance().postLog("download " + path + " success.");
                        }
                    });
                }
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    private static boolean shouldDownloadPatch(String appVersion, int patchId) {
        // Because the existence check looks at the file name only, an entry already on disk is
        // skipped on every later poll, and entries for other app versions are never fetched.
        return !TextUtils.isEmpty(appVersion)
                && appVersion.equals(CommonUtil.getAppVersion())
                && !isPatchExists(appVersion, patchId);
    }

    private static boolean isPatchExists(String appVersion, int patchId) {
        return new File(HotFix.getPatchPath(MobileSDK.getContext()), getPatchName(appVersion, patchId)).exists();
    }

    private static String getPatchName(String appVersion, int patchId) {
        return appVersion + "_" + patchId + ".jar";
    }

}
