package com.snail.mobilesdk.upgrade;

/**
 * Listener for the end of an update check; msg is its outcome as text.
 */
public interface CheckUpdateListener {
    void onCheckFinished(String msg);
}
