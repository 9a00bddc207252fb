package com.snail.mobilesdk.core.util;

import com.snail.mobilesdk.core.log.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Small text files in the SDK's folders (CommonUtil.getDirPath) and zips of game files.
 */
public class FileUtil {
	private static final String TAG = "FileUtil";

	/** The text of file in the SDK folder dir, or "" when it is missing or unreadable. */
	public static String readFrom(String dir, String file) {
		File f = new File(CommonUtil.getDirPath(dir), file);
		try {
			// UTF-8, the same as writeTo.
			return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
		} catch (IOException e) {
			LogUtil.e(TAG, "readFrom " + f + " " + e.getMessage(), e);
			return "";
		}
	}

	/** Replaces the text of file in the SDK folder dir. */
	public static void writeTo(String dir, String file, String content) {
		File f = new File(CommonUtil.getDirPath(dir), file);
		try {
			// Creates the file or truncates it. Failures are only logged, so callers can't tell.
			Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			LogUtil.e(TAG, "writeTo " + f + " " + e.getMessage(), e);
		}
	}

	/**
	 * Zips the file or folder at path into a new .zip in the SDK folder "zip", taking files (folder
	 * walk order) as long as their sizes add up to at most supportSize KB. Returns the zip's path,
	 * or "" when nothing fits or path is null or does not exist.
	 */
	public static String zipFile(String path, int supportSize) throws IOException {
		if (path == null) {
			return "";
		}
		File source = new File(path);
		Map<String, File> entries = new LinkedHashMap<>();
		// Budget in bytes, in long arithmetic: supportSize 2 gives 2048. A one-element array lets
		// the recursion share what is left.
		collect(source, source.getName(), new long[]{supportSize * 1024L}, entries);
		if (entries.isEmpty()) {
			return "";
		}
		// The millisecond stamp keeps earlier zips from being overwritten. Nothing here deletes
		// them.
		File zip = new File(CommonUtil.getDirPath("zip"), source.getName() + "_" + System.currentTimeMillis() + ".zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (Map.Entry<String, File> entry : entries.entrySet()) {
				out.putNextEntry(new ZipEntry(entry.getKey()));
				Files.copy(entry.getValue().toPath(), out);
				out.closeEntry();
			}
		}
		return zip.getPath();
	}

	private static void collect(File file, String name, long[] room, Map<String, File> into) {
		// listFiles is null for a plain file, a missing path or an unreadable folder. The isFile
		// check then drops all but plain files.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				// Entry names start with the source's own name, e.g. "logs/a/b.txt".
				collect(child, name + "/" + child.getName(), room, into);
			}
		} else if (file.isFile() && file.length() <= room[0]) {
			room[0] -= file.length();
			into.put(name, file);
		}
	}
}
