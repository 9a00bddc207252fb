package com.snail.mobilesdk.upgrade;

public interface DownloadStatusListener {
    /**
     * Reports a stopped download with a text message.
     */
    void onDownloadStop(String msg);
}
