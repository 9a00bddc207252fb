package com.pelverel.libapplicationkit;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Loads a native library: an updated copy in the writable dll/ folder wins over the one in the APK.
 */
public class LibraryManager {
	private static final String TAG = "LibraryManager";

	/**
	 * Copies sdPath into the private "libs" folder as soFile and loads it there; without sdPath,
	 * loads libName from the APK. A library that can't load is logged, not fatal.
	 */
	public static boolean loadFromSdCard(Context context, String sdPath, String soFile, String libName) {
		try {
			File source = new File(sdPath);
			// Any existing file at sdPath is used. Otherwise libName is loaded from the APK's
			// native libraries.
			if (source.exists()) {
				File target = new File(context.getDir("libs", Context.MODE_PRIVATE), soFile);
				// Overwrites any earlier copy of soFile, so each load uses the current file at
				// sdPath.
				copy(source, target);
				Log.i(TAG, "load " + target.getAbsolutePath() + " (from " + sdPath + ")");
				System.load(target.getAbsolutePath());
			} else {
				Log.i(TAG, "loadLibrary " + libName);
				System.loadLibrary(libName);
			}
			return true;
		} catch (Throwable e) {
			Log.w(TAG, "can't load " + libName + ": " + e);
			return false;
		}
	}

	private static void copy(File source, File target) throws java.io.IOException {
		try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 at end of file, and the > 0 check stops the loop there.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		}
	}
}
