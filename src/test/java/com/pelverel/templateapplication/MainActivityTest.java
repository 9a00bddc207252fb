package com.pelverel.templateapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final File dll = new File(context.getFilesDir(), "dll");
	private final File libs = context.getDir("libs", Context.MODE_PRIVATE);

	private void install(String version) throws IOException {
		// This asserts that the folder is new, so each test starts from an empty files folder.
		assertTrue(dll.mkdirs());
		write(new File(context.getFilesDir(), "version.ini"), "[app]\nversion=" + version + "\n");
		write(new File(dll, "libapp.so"), "updated engine");
		write(new File(libs, "libfmod.so"), "copied earlier");
	}

	private static void write(File file, String text) throws IOException {
		try (FileWriter writer = new FileWriter(file)) {
			writer.write(text);
		}
	}

	@Test
	public void staleInstallDeletesItsLibrariesAndMessageOneInitsVoice() throws IOException {
		// 0.9.0 is older than the running app, so the install counts as stale.
		install("0.9.0");

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertFalse(new File(dll, "libapp.so").exists());
		assertFalse(new File(libs, "libfmod.so").exists());
		// A stale install copies nothing into libs.
		assertFalse(new File(libs, "libapp.so").exists());

		activity.sendMessage(1);
		shadowOf(Looper.getMainLooper()).idle();
		// Message 1 starts voice, which logs exactly once under JNILib.
		assertEquals(1, ShadowLog.getLogsForTag("JNILib").size());
	}

	@Test
	public void currentInstallLoadsFromTheWritableDll() throws IOException {
		// A matching version keeps the libraries in dll and loads from there.
		install("1.0.0");

		Robolectric.buildActivity(MainActivity.class).setup();

		// libapp.so in libs is a copy of dll's, not the one already in libs.
		assertEquals("updated engine", new String(Files.readAllBytes(new File(libs, "libapp.so").toPath())));
		assertTrue(new File(libs, "libfmod.so").exists());
	}
}
