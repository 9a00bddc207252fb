package com.snail.mobilesdk.upgrade.downloadManager;

import android.net.Uri;

/**
 * The system downloads provider's table of all downloads.
 */
public class Downloads {
    /**
     * Parsed once, when the class loads.
     */
    public static final Uri ALL_DOWNLOADS_CONTENT_URI = Uri.parse("content://downloads/all_downloads");
}
