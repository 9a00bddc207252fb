package com.cyrorel.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cyrorel.utils.LogUtil;

/**
 * Looks the advertising id up on a background thread, then calls onComplete on the main thread,
 * in every case. Google Play services are not part of this build, so the id is the installation
 * UUID (BillingUtil.getUUID), which the register sessions built in onComplete send; the lookup
 * makes it ready (read or created and stored) before they are built.
 */
public class GoogleAdId {

    public interface OnCompleteListener {
        void onComplete();
    }

    private static final String TAG = "@CyroRel.GoogleAdId";

    public GoogleAdId(Context context, final OnCompleteListener listener) {
        // Bound to the main looper, so onComplete runs on the main thread whatever thread builds
        // this object.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getUUID may read or write SharedPreferences on first use, so it runs off the
                // main thread. A failure is only logged, so onComplete still runs.
                try {
                    LogUtil.d(TAG, "advertising id: " + BillingUtil.getUUID());
                } catch (Exception e) {
                    LogUtil.w(TAG, e);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete();
                    }
                });
            }
        }).start();
    }

}
