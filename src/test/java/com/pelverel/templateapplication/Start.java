package com.pelverel.templateapplication;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The program's start (README: mvn test -Dtest=Start): Robolectric hosts the launcher activity,
 * and this class plays the native game's part, which is not rebuilt. The game left an earlier
 * install in its writable folder, so the version check has something to compare; once running,
 * it asks for voice with message 1. What the app does is printed from its log.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws IOException {
		ShadowLog.stream = System.out;
		Context context = RuntimeEnvironment.getApplication();
		File dll = new File(context.getFilesDir(), "dll");
		dll.mkdirs();
		try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "version.ini"))) {
			writer.write("[app]\nversion=0.9.0\n");
		}
		new FileWriter(new File(dll, "libapp.so")).close();
		System.out.println("start: earlier install 0.9.0 with dll/libapp.so in " + context.getFilesDir());

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("start: MainActivity is running; the engine sends message 1");
		activity.sendMessage(1);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
