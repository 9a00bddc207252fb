package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the GCloud voice service's Java entry (its SDK and servers can't be had here):
 * init only records that the app asked for voice, and answers 0.
 */
public class GCloudVoiceEngine {
	private static final GCloudVoiceEngine INSTANCE = new GCloudVoiceEngine();

	public static GCloudVoiceEngine getInstance() {
		return INSTANCE;
	}

	public int init(Context context, Activity activity) {
		Log.i("GCloudVoiceEngine", "init for " + activity.getClass().getName() + " (stand-in: no voice service)");
		return 0;
	}
}
