/*
 * Sends ad-tracking records. Each public method builds one pipe-separated line of order, device
 * and app details, prefixes it with "data=", and passes it to sendAdsLog. sendAdsLog posts it to a
 * fixed address and reports progress to LogUtil and LogPoster. onStart and onStop build the same
 * line and differ only in the address, while event uses its own field order. Calls share no state,
 * and each call reads the device details fresh from CommonUtil.
 */
package com.snail.mobilesdk.collect.ads;

import android.os.Build;

import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.HttpUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.LogPoster;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AdsLog {

    public static final String TAG = "AdsLog";

    /**
     * These are the three target addresses: onStart posts to RESUME, onStop to PAUSE and event to
     * EVENT.
     */
    private static final String RESUME = "http://ads.example/_resume.gif";
    private static final String PAUSE = "http://ads.example/_pause.gif";
    private static final String EVENT = "http://ads.example/_event.gif";

    public static void onStart(String orderId, String lifecycleId, int level) {
        try {
            StringBuilder sb = new StringBuilder();
            // Fields go in this order: order id, MAC, device id, app version, device name,
            // "Android " plus the OS release, width*height, URL-encoded lifecycle id, and level.
            // For example, orderId "A1", release "11", a 1080 by 2400 screen and level 3 give
            // A1|mac|id|ver|model|Android 11|1080*2400|lc|3. A null orderId is appended as the
            // text null, and a null lifecycleId becomes an empty field. Only the lifecycle id is
            // encoded; the other values go in as they are.
            sb.append(orderId)
                    .append("|")
                    .append(CommonUtil.getMacAddress())
                    .append("|")
                    .append(CommonUtil.getDeviceID())
                    .append("|")
                    .append(CommonUtil.getAppVersion())
                    .append("|")
                    .append(CommonUtil.getDeviceName())
                    .append("|")
                    .append("Android ")
                    .append(Build.VERSION.RELEASE)
                    .append("|")
                    .append(CommonUtil.getScreenWidth())
                    .append("*")
                    .append(CommonUtil.getScreenHeight())
                    .append("|")
                    .append(URLEncoder.encode(lifecycleId == null ? "" : lifecycleId, "UTF-8"))
                    .append("|")
                    .append(level);

            String content = "data=" + sb.toString();
            sendAdsLog(RESUME, content);

        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Builds exactly the same record as onStart, so the receiver can tell the two apart only by
     * the address.
     */
    public static void onStop(String orderId, String lifecycleId, int level) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(orderId)
                    .append("|")
                    .append(CommonUtil.getMacAddress())
                    .append("|")
                    .append(CommonUtil.getDeviceID())
                    .append("|")
                    .append(CommonUtil.getAppVersion())
                    .append("|")
                    .append(CommonUtil.getDeviceName())
                    .append("|")
                    .append("Android ")
                    .append(Build.VERSION.RELEASE)
                    .append("|")
                    .append(CommonUtil.getScreenWidth())
                    .append("*")
                    .append(CommonUtil.getScreenHeight())
                    .append("|")
                    .append(URLEncoder.encode(lifecycleId == null ? "" : lifecycleId, "UTF-8"))
                    .append("|")
                    .append(level);

            String content = "data=" + sb.toString();
            sendAdsLog(PAUSE, content);
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    public static void event(String orderId, String eventId, String lifecycleId, int level) {
        StringBuilder sb = new StringBuilder();
        try {
            // Unlike onStart, the event id comes second, the lifecycle id and level sit in the
            // middle, the OS release has no "Android " prefix, and a constant field 2 closes the
            // line, so the two formats are not interchangeable.
            sb.append(orderId)
                    .append("|").append(eventId)
                    .append("|").append(CommonUtil.getMacAddress())
                    .append("|").append(CommonUtil.getDeviceID())
                    .append("|").append(CommonUtil.getAppVersion())
                    .append("|").append(URLEncoder.encode(lifecycleId == null ? "" : lifecycleId, "UTF-8"))
                    .append("|").append(level)
                    .append("|").append(CommonUtil.getDeviceName())
                    .append("|").append(Build.VERSION.RELEASE)
                    .append("|").append(CommonUtil.getScreenWidth()).append("*").append(CommonUtil.getScreenHeight())
                    .append("|").append("2");

            String content = "data=" + sb.toString();
            sendAdsLog(EVENT, content);
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Logs the body, then posts it through HttpUtil.postForAdsCollection. The result comes back
     * only through the listener, which logs success or failure together with the address. Nothing
     * is returned to the caller, and this method does not retry.
     */
    private static void sendAdsLog(final String url, String message) {
        LogUtil.d(TAG, "pause param is " + message);
        LogPoster.getInstance().postLog("正在发送数据：" + message);

        HttpUtil.postForAdsCollection(url, message, new HttpUtil.HttpCallbackListener() {
            @Override
            public void onSuccess(String response) {
                LogUtil.d(TAG, "send log to " + url + " success");
                LogPoster.getInstance().postLog("发送数据成功！ 地址：" + url);
            }

            @Override
            public void onFailure(String message, Throwable e) {
                LogUtil.d(TAG, "send log to " + url + " failed.");
                LogUtil.e(TAG, e.getMessage(), e);
                LogPoster.getInstance().postLog("发送数据失败！ 地址：" + url);
            }
        });
    }

}
