package com.snail.mobilesdk.helper.selectlanguage;

/**
 * Called with a code from mobilesdk_language_codes. When it is picked in the dialog, the call
 * comes on the main thread.
 */
public interface SelectResultCallback {
	void dealSelectLanguage(String language);
}
