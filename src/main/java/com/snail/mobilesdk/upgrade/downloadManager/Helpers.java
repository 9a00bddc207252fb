package com.snail.mobilesdk.upgrade.downloadManager;

import android.os.Environment;
import android.text.TextUtils;

import com.snail.mobilesdk.upgrade.VersionUtil;

import java.io.File;

public class Helpers {

    /**
     * The apk's name in the download folder: the url's last segment with "-" + version before the
     * extension, e.g. ".../game.apk" and "1.2" give "game-1.2.apk"; null when the url has no
     * name with an extension.
     */
    public static String getDownloadFileName(String url, String version) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        int left = url.lastIndexOf("/");
        int right = url.lastIndexOf(".");
        if (left == -1 || right <= left) {
            return null;
        }
        // A null version is written as "null", e.g. "game-null.apk".
        return url.substring(left + 1, right) + "-" + version + url.substring(right);
    }

    /** The public Download folder of the external storage, made if missing. */
    public static String getDownloadDir() {
        File dir = Environment.getExternalStoragePublicDirectory(VersionUtil.FOLDER);
        dir.mkdirs();
        return dir.getPath();
    }

    /**
     * One placeholder, filled by getWhereArgsForData(value).
     */
    public static String getWhereClauseForData(String column) {
        return column + " = ?";
    }

    public static String[] getWhereArgsForData(String value) {
        return new String[]{value};
    }
}
