package com.cyrorel.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.cyrorel.os.MyEngine;
import com.cyrorel.utils.LogUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * Device facts sent with the requests, read through MyEngine's context.
 */
public class BillingUtil {

    private static final String TAG = "@CyroRel.BillingUtil";
    private static final String NAME = "cyrorel_billing_util";
    private static final String KEY_UUID = "uuid";

    /**
     * Cached after the first read so later calls skip SharedPreferences. It is only read or
     * written under getUUID's class lock.
     */
    private static String uuid;

    /**
     * A random UUID made on first use and kept in SharedPreferences, so it stays the same for the
     * whole installation.
     */
    public static synchronized String getUUID() {
        // synchronized stops two first calls on different threads from storing two different
        // UUIDs.
        if (uuid == null) {
            Context context = MyEngine.getEngine().getContext();
            SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            uuid = preferences.getString(KEY_UUID, null);
            if (uuid == null) {
                uuid = UUID.randomUUID().toString();
                // apply stores the value in the background. The cached field answers later calls
                // in this process either way.
                preferences.edit().putString(KEY_UUID, uuid).apply();
            }
        }
        return uuid;
    }

    /**
     * The first IPv4 address of a network interface that is up and not loopback, or "127.0.0.1"
     * when there is none.
     */
    public static String getLocalIp() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Down and loopback interfaces are skipped, and IPv6 addresses are skipped below,
                // so only an IPv4 address of a live interface is returned.
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof java.net.Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as no interface list at all, ends in the fallback below.
            LogUtil.w(TAG, e);
        }
        return "127.0.0.1";
    }

    /**
     * The system's ANDROID_ID, or the installation UUID when the system has none.
     */
    public static String getDeviceID() {
        Context context = MyEngine.getEngine().getContext();
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ANDROID_ID falls back to the UUID, so the result is never empty.
        if (TextUtils.isEmpty(id)) {
            return getUUID();
        }
        return id;
    }

}
