package com.snail.mobilesdk.push.remote;

import com.snail.mobilesdk.core.log.LogUtil;

/**
 * The remote push service's start and stop, as MobileSDKUtil calls them. The push protocol is not
 * written yet: both only log, and no connection to host:port is made.
 */
public class SnailPush {
    private static final String TAG = "SnailPush";

    public static void startPushService(String apiKey, String host, String port) {
        LogUtil.w(TAG, "startPushService " + host + ":" + port + ": no push client in this build");
    }

    public static void stopPushService() {
        LogUtil.w(TAG, "stopPushService: no push client in this build");
    }
}
