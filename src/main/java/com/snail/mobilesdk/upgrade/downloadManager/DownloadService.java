package com.snail.mobilesdk.upgrade.downloadManager;

/**
 * Whether DownloadManager is downloading an update now.
 */
public class DownloadService {
    /**
     * Static, so one flag for the whole process; DownloadManager sets and clears it around each
     * download.
     */
    public static boolean isDownloading = false;
}
