package com.pelverel.templateapplication;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads an ini file ([section] lines, then key=value lines) from the assets or from a path.
 */
public class IniReader {
	private final Map<String, Map<String, String>> _sections = new HashMap<String, Map<String, String>>();

	public IniReader(Context context, String path, boolean fromAssets) throws IOException {
		// The stream is closed through the reader, which wraps it in the try below.
		InputStream in = fromAssets ? context.getAssets().open(path) : new FileInputStream(path);
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
			Map<String, String> section = null;
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// Lines before the first [section] header are dropped, as is any line without '='
				// or starting with it.
				int equals = line.indexOf('=');
				if (line.startsWith("[") && line.endsWith("]")) {
					section = new HashMap<String, String>();
					// A repeated section name replaces the earlier map, so only the last block of
					// that name survives.
					_sections.put(line.substring(1, line.length() - 1).trim(), section);
				} else if (section != null && equals > 0) {
					// Only the first '=' splits, so "a=b=c" gives key "a" and value "b=c". A
					// repeated key keeps the last value.
					section.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
				}
			}
		}
	}

	/** The value, or null where the section or the key is absent. */
	public String getValue(String section, String key) {
		Map<String, String> values = _sections.get(section);
		return values == null ? null : values.get(key);
	}
}
