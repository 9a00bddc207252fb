package com.snail.mobilesdk.core.util;

import com.snail.mobilesdk.core.log.LogDiskLruCache;
import com.snail.mobilesdk.core.log.LogUtil;

import java.io.File;

/**
 * The SDK's trace of what it sent and got back: each line goes to the debug log and to the disk
 * log (LogDiskLruCache, folder "log" of CommonUtil.getDirPath).
 */
public class LogPoster {
	private static final String TAG = "LogPoster";
	private static final LogPoster INSTANCE = new LogPoster();

	public static LogPoster getInstance() {
		return INSTANCE;
	}

	/**
	 * Synchronized so lines from different threads reach the disk log one at a time.
	 */
	public synchronized void postLog(String msg) {
		LogUtil.d(TAG, msg);
		try {
			// The cache is opened for each line. If this fails the line is only in the debug log,
			// and only when LogUtil.LEVEL lets debug through.
			LogDiskLruCache.open(new File(CommonUtil.getDirPath("log"))).addOneLog(msg);
		} catch (Exception e) {
			LogUtil.e(TAG, "postLog " + e.getMessage(), e);
		}
	}
}
