package com.snail.mobilesdk.upgrade.downloadManager;

import com.snail.mobilesdk.core.network.HttpUtil;
import com.snail.mobilesdk.core.util.ShareUtil;
import com.snail.mobilesdk.upgrade.ApkUpgrader;

import java.io.File;

/**
 * Downloads one update at a time into Helpers.getDownloadDir() over HttpUtil.download and reports
 * to mHttpDownloadListener on the main thread. The id of the download under way or failed is kept
 * under "download_id"; a stopped download leaves no file, so it resumes by starting again.
 */
public class DownloadManager {
    /** Not started (or stopped): start it. */
    public static final int STATUS_START = 1235;
    /** Started in this process and not finished: go on with it. */
    public static final int STATUS_RESUME = 1236;
    /** The file is there: install it. */
    public static final int STATUS_COMPLETED = 1238;

    /**
     * Static and set from outside; every callback checks it for null because none may be set.
     */
    public static ApkUpgrader.HttpDownloadListener mHttpDownloadListener;

    private static final DownloadManager INSTANCE = new DownloadManager();

    private HttpUtil.DownloadTask task;
    private String url;
    private String version;
    /**
     * Set only when a download finishes; ids are start times in ms, so no started download matches
     * -1.
     */
    private long completedId = -1;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public int checkDownloadStatus(String fileName) {
        // url is set only by startDownload in this process, so an id stored by an earlier process
        // does not give RESUME on its own.
        if (DownloadService.isDownloading || (url != null && getCurrentDownloadId() != -1)) {
            return STATUS_RESUME;
        }
        if (new File(Helpers.getDownloadDir(), fileName).exists()) {
            return STATUS_COMPLETED;
        }
        return STATUS_START;
    }

    public void clearUnCompletedDownloads() {
        if (task != null) {
            task.interrupt();
        }
        // With the id cleared, RESUME is answered only while isDownloading is still set.
        ShareUtil.clear("download_id");
    }

    public void startDownload(String url, String version) {
        this.url = url;
        this.version = version;
        // The start time in ms is the id; it is saved before the task starts so a check during the
        // download sees it under way.
        final long id = System.currentTimeMillis();
        ShareUtil.save("download_id", String.valueOf(id));
        DownloadService.isDownloading = true;
        task = HttpUtil.download(url, Helpers.getDownloadDir(), Helpers.getDownloadFileName(url, version), new HttpUtil.HttpDownloadListener() {
            @Override
            public void onProgress(int progress) {
                if (mHttpDownloadListener != null) {
                    // Reported as a value out of 100.
                    mHttpDownloadListener.onProgress(progress, 100);
                }
            }

            @Override
            public void onCompleted(String filePath) {
                DownloadService.isDownloading = false;
                // Set before the listener runs, so isDownloadCompleted(id) is already true inside
                // onCompleted.
                completedId = id;
                ShareUtil.clear("download_id");
                if (mHttpDownloadListener != null) {
                    mHttpDownloadListener.onCompleted(filePath, id);
                }
            }

            @Override
            public void onFailure(String msg, Throwable exception) {
                // The stored id is kept, so checkDownloadStatus answers RESUME and resumeDownload
                // starts over from url.
                DownloadService.isDownloading = false;
                if (mHttpDownloadListener != null) {
                    mHttpDownloadListener.onFailure(msg, exception);
                }
            }
        });
        // No task means nothing started, so the flag is taken back; the stored id remains.
        if (task == null) {
            DownloadService.isDownloading = false;
        }
    }

    /** -1 when there is none. */
    public long getCurrentDownloadId() {
        // Long.parseLong throws NumberFormatException if the stored value is not a number.
        return Long.parseLong(ShareUtil.read("download_id", "-1"));
    }

    /**
     * id is not used: it restarts the last url and version, and does nothing while downloading or
     * before any start.
     */
    public void resumeDownload(long id) {
        if (!DownloadService.isDownloading && url != null) {
            startDownload(url, version);
        }
    }

    /**
     * Also ignores id; the stored id is kept, so a later check answers RESUME.
     */
    public void pauseDownload(long id) {
        if (task != null) {
            task.interrupt();
        }
        DownloadService.isDownloading = false;
    }

    /**
     * True only for the last download finished in this process.
     */
    public boolean isDownloadCompleted(long id) {
        return id == completedId;
    }
}
