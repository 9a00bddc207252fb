package com.pelverel.libapplicationkit;

import android.util.Log;

import java.io.File;

public class FileUtils {
	public static boolean deleteFile(String path) {
		boolean deleted = new File(path).delete();
		// File.delete throws nothing; false stands for every kind of failure.
		Log.d("FileUtils", "deleteFile " + path + (deleted ? ": deleted" : ": not there"));
		return deleted;
	}
}
