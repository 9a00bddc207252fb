package com.pelverel.templateapplication;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cyrorel.BillingActivity;
import com.standin.gameserver.GameServer;
import com.tortetro.joinutil.SnailAnySDKListener;
import com.tortetro.joinutil.SnailAnySDKUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * The program's start (README: mvn test -Dtest=Start): Robolectric hosts the launcher activity,
 * and this class plays the native game's part, which is not rebuilt. The game left an earlier
 * install in its writable folder, so the version check has something to compare; once running,
 * it asks for voice with message 1, then starts the SDK with a listener that prints every callback
 * and asks it to log in. The stand-in game server answers the SDK. What the app does is printed
 * from its log, and the screens the SDK shows are printed as they open.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws IOException {
		// The app's log goes to stdout, which is what this run prints.
		ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();
		File dll = new File(app.getFilesDir(), "dll");
		// An older version file and an empty library give the version check something to compare
		// when the activity starts.
		dll.mkdirs();
		try (FileWriter writer = new FileWriter(new File(app.getFilesDir(), "version.ini"))) {
			writer.write("[app]\nversion=0.9.0\n");
		}
		new FileWriter(new File(dll, "libapp.so")).close();
		System.out.println("start: earlier install 0.9.0 with dll/libapp.so in " + app.getFilesDir());
		// The server must listen before the SDK makes its first request.
		GameServer.start();
		System.out.println("start: the stand-in game server listens on " + GameServer.HOST);

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("start: MainActivity is running; the engine sends message 1");
		// Messages are handled on the main looper, so it is idled before going on.
		activity.sendMessage(1);
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("start: the game starts the SDK (SnailAnySDKUser.callInitFunction)");
		// Every listener method is answered the same way: its name and arguments are printed and
		// null is returned.
		SnailAnySDKListener listener = (SnailAnySDKListener) Proxy.newProxyInstance(Start.class.getClassLoader(),
				new Class[]{SnailAnySDKListener.class}, (proxy, method, args) -> {
					System.out.println("start: the game hears " + method.getName() + (args == null ? "" : Arrays.toString(args)));
					return null;
				});
		SnailAnySDKUser.getInstance().callInitFunction(activity, listener);
		// Idling lets the SDK show its welcome dialog.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("start: the SDK's welcome dialog is showing: " + ShadowDialog.getLatestDialog().isShowing());

		System.out.println("start: the game asks the SDK to log in (SnailAnySDKUser.callLoginFunction)");
		SnailAnySDKUser.getInstance().callLoginFunction(activity);
		Intent page = shadowOf(app).getNextStartedActivity();
		System.out.println("start: the SDK shows " + page.getComponent().getClassName() + " with the page " + page.getStringExtra("class"));
		System.out.println("start: the player allows what that page asks for (record audio, storage)");
		// The permissions are granted before the page is built, so its permission check passes.
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Robolectric only records started activities, so the page is built from the recorded
		// intent.
		Robolectric.buildActivity(BillingActivity.class, page).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// The next page is the one the first page started.
		page = shadowOf(app).getNextStartedActivity();
		System.out.println("start: the SDK shows " + page.getComponent().getClassName() + " with the page " + page.getStringExtra("class"));
	}
}
