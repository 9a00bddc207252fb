package com.snail.mobilesdk;

import static com.cyrorel.SdkDriver.await;
import static com.cyrorel.SdkDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;

import com.pelverel.jni.JNILib;
import com.snail.mobilesdk.core.activity.PermissionActivity;
import com.snail.mobilesdk.core.patch.HotFix;
import com.snail.mobilesdk.platform.MobileSDKUtil;
import com.snail.mobilesdk.upgrade.UpgradeInfo;
import com.snail.mobilesdk.upgrade.downloadManager.Helpers;
import com.standin.gameserver.GameServer;
import com.standin.push.PushServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

/** The mobile SDK's permission, notification, push, upgrade and patch jobs, entered through MobileSDKUtil as the game calls it. */
@RunWith(RobolectricTestRunner.class)
public class MobileSDKFeaturesTest {
    private static final String CAMERA = "android.permission.CAMERA";
    private Activity game;

    @Before
    public void setUp() {
        // The server is started, then reset, so each test sees only its own releases, patches and
        // accounts.
        GameServer.start();
        GameServer.reset();
        // The callback list is static and outlives a test.
        JNILib.sdkCallbacks.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The public folders lie in the external storage, as on a device.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        MobileSDKUtil.init("Game", 2, true, game);
    }

    private static void answered(String call) {
        await(() -> JNILib.sdkCallbacks.contains(call));
    }

    /** Opens the page the SDK started last, as Android would; what the page starts as it opens (the permission request) is dropped. */
    private static <T extends Activity> T open(Class<T> page) {
        // The SDK starts its page asynchronously, so this waits for the intent before building the
        // page.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        T activity = Robolectric.buildActivity(page, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        idle();
        // Dropped so the next open finds the SDK's next page, not the permission request this one
        // made.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return activity;
    }

    private static void answer(PermissionActivity page, int result) {
        // Answers with the request code of the request actually made, so the page matches it.
        page.onRequestPermissionsResult(shadowOf(page).getLastRequestedPermission().requestCode, new String[]{CAMERA}, new int[]{result});
        idle();
    }

    /** Waits for the dialog with this text, and presses its button (BUTTON_POSITIVE, ...), if any. */
    private static void dialog(String message, int button) {
        // String.valueOf turns a missing message into "null" instead of throwing. Dialogs are
        // matched by part of their text.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains(message));
        // Button 0 only waits for the dialog.
        if (button != 0) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            idle();
        }
    }

    @Test
    public void requestPermissionAnswersTheGame() {
        MobileSDKUtil.requestPermission(CAMERA);
        PermissionActivity page = open(PermissionActivity.class);
        assertEquals(CAMERA, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        answer(page, PackageManager.PERMISSION_GRANTED);
        assertTrue(page.isFinishing());
        answered("OnRequestPermissionCallback(true,android.permission.CAMERA)");
        MobileSDKUtil.requestPermission(CAMERA);
        answer(open(PermissionActivity.class), PackageManager.PERMISSION_DENIED);
        answered("OnRequestPermissionCallback(false,android.permission.CAMERA)");
    }

    @Test
    public void newStyleRequestExplainsThenLeadsToTheSettings() {
        MobileSDKUtil.requestPermissionNew(CAMERA);
        PermissionActivity page = open(PermissionActivity.class);
        // With a rationale to show, a denial brings an explanation, and its positive button asks
        // again.
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        answer(page, PackageManager.PERMISSION_DENIED);
        Object asked = shadowOf(page).getLastRequestedPermission();
        dialog("The camera is needed", AlertDialog.BUTTON_POSITIVE);
        // A new request object shows the permission was asked for again.
        assertNotSame(asked, shadowOf(page).getLastRequestedPermission());
        // Denied for good: only the settings can grant it.
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        answer(page, PackageManager.PERMISSION_DENIED);
        dialog("Turn it on in the settings", AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(page).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.pelverel.templateapplication", settings.getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        // The result code is ignored. The permission is checked again, and since it is now granted
        // the answer is true.
        shadowOf(page).receiveResult(settings, Activity.RESULT_CANCELED, null);
        answered("OnRequestPermissionNewCallback(true,android.permission.CAMERA)");
        assertTrue(page.isFinishing());

        // Turned down in the settings: the dialog comes back, and cancel answers false.
        MobileSDKUtil.requestPermissionNew("android.permission.RECORD_AUDIO");
        page = open(PermissionActivity.class);
        // Answered directly with request code 1. The dialog's positive button leads to the
        // settings.
        page.onRequestPermissionsResult(1, new String[]{"android.permission.RECORD_AUDIO"}, new int[]{PackageManager.PERMISSION_DENIED});
        dialog("microphone permission", AlertDialog.BUTTON_POSITIVE);
        // Cleared so the next wait sees the dialog shown again, not the one already answered.
        ShadowDialog.reset();
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        dialog("microphone permission", AlertDialog.BUTTON_NEGATIVE);
        answered("OnRequestPermissionNewCallback(false,android.permission.RECORD_AUDIO)");
    }

    @Test
    public void timerNotificationsAreShownAndRepeatingOnesReArmed() {
        ShadowAlarmManager alarms = shadowOf(game.getSystemService(AlarmManager.class));
        NotificationManager notifications = game.getSystemService(NotificationManager.class);
        Calendar at = Calendar.getInstance();
        // Two hours ahead keeps every alarm in the future. A minute that wraps past 59 keeps its
        // hour, e.g. 10:59 gives 10:00, which is still over an hour away.
        at.add(Calendar.HOUR_OF_DAY, 2);
        MobileSDKUtil.setNotification("Energy", "Your energy is full");
        MobileSDKUtil.notifyAt(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        MobileSDKUtil.notifyEverydayAt(at.get(Calendar.HOUR_OF_DAY), (at.get(Calendar.MINUTE) + 1) % 60);
        MobileSDKUtil.notifyWeeklyAt(at.get(Calendar.DAY_OF_WEEK), at.get(Calendar.HOUR_OF_DAY), (at.get(Calendar.MINUTE) + 2) % 60);
        MobileSDKUtil.notifyAfterMinutes(90);
        idle();
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // One alarm per call: at, daily, weekly and after-minutes.
        assertEquals(4, scheduled.size());
        long now = System.currentTimeMillis();
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime < now + 7 * AlarmManager.INTERVAL_DAY);
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        }

        // The receiver posts each one; the daily and weekly ones are set again.
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            alarms.fireAlarm(alarm);
        }
        idle();
        assertEquals(4, shadowOf(notifications).size());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Energy", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your energy is full", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("default", shown.getChannelId());
        assertTrue(notifications.getNotificationChannel("default") != null);
        // After firing, only the daily and weekly alarms are armed again.
        assertEquals(2, alarms.getScheduledAlarms().size());

        MobileSDKUtil.cancelAllNotifications();
        idle();
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // A month's delay is a month ahead, not past.
        MobileSDKUtil.notifyAfterMinutes(30 * 24 * 60);
        idle();
        assertTrue(alarms.getScheduledAlarms().get(0).triggerAtTime > System.currentTimeMillis() + 29 * AlarmManager.INTERVAL_DAY);
    }

    @Test
    public void pushMessagesShowAsNotificationsUntilStopped() throws Exception {
        PushServer.start();
        NotificationManager notifications = game.getSystemService(NotificationManager.class);
        // The port is passed as a string.
        MobileSDKUtil.startPushService("key-7", "127.0.0.1", String.valueOf(PushServer.PORT));
        await(() -> PushServer.registered().contains("key-7"));
        PushServer.push("Event", "The dragon is back");
        await(() -> shadowOf(notifications).size() == 1);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Event", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The dragon is back", shown.extras.getString(Notification.EXTRA_TEXT));
        MobileSDKUtil.stopPushService();
        // Stopping unregisters the key from the push server.
        await(() -> PushServer.registered().isEmpty());
    }

    @Test
    public void newVersionIsDownloadedWithProgressAndInstalled() throws Exception {
        // Version 1.1, not forced, update type 1: a download inside the game.
        GameServer.release("1.1", false, 1);
        // Storage refused: the game hears that the update can't be downloaded.
        MobileSDKUtil.checkNewVersion(GameServer.HOST + "/app/version.json");
        dialog("New version found: 1.1", AlertDialog.BUTTON_POSITIVE);
        answer(open(PermissionActivity.class), PackageManager.PERMISSION_DENIED);
        answered("OnCheckNewVersionCallback(true,Storage permission denied,the update can't be downloaded.)");
        // Cleared so the next wait matches the new version dialog.
        ShadowDialog.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        MobileSDKUtil.checkNewVersion(GameServer.HOST + "/app/version.json");
        dialog("New version found: 1.1", AlertDialog.BUTTON_POSITIVE);
        dialog("ready to install", AlertDialog.BUTTON_POSITIVE);
        // Index 0 is the version dialog and index 1 is the progress dialog shown while
        // downloading.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().get(1);
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is handed over through the app's file provider.
        assertEquals("com.pelverel.templateapplication.upgrade.fileprovider", install.getData().getAuthority());
        assertEquals(GameServer.fileContent("/app/game.apk"),
                new String(Files.readAllBytes(new File(Helpers.getDownloadDir(), "game-1.1.apk").toPath())));

        // A store release opens the store; a forced one closes the game.
        GameServer.release("1.2", true, 0);
        MobileSDKUtil.checkNewVersion(GameServer.HOST + "/app/version.json");
        dialog("1.2 ,please update", AlertDialog.BUTTON_POSITIVE);
        assertEquals("https://play.google.com/store/apps/details?id=com.pelverel.templateapplication",
                shadowOf(game).getNextStartedActivity().getDataString());
        assertTrue(game.isFinishing());
    }

    @Test
    public void versionCheckWithoutDialogAndNoNewVersion() {
        MobileSDKUtil.checkNewVersion(GameServer.HOST + "/app/version.json");
        // The server announces no release yet, so this reports the latest version.
        answered("OnCheckNewVersionCallback(true,This is the latest version.)");
        GameServer.release("1.1", false, 1);
        MobileSDKUtil.checkNewVersionUpdate(GameServer.HOST + "/app/version.json");
        // This variant answers with the release as JSON and shows no dialog.
        await(() -> JNILib.sdkCallbacks.size() == 2);
        assertTrue(JNILib.sdkCallbacks.get(1), JNILib.sdkCallbacks.get(1).startsWith("OnCheckNewVersionUpdateCallback(true,{\"appVersion\":\"1.1\""));
        MobileSDKUtil.startDownloadAPK(release("/app/game.apk"));
        // Button 0: the install prompt only has to appear.
        dialog("ready to install", 0);
        assertTrue(new File(Helpers.getDownloadDir(), "game-1.1.apk").exists());
        // A release with one more segment is newer than the installed 1.0.
        GameServer.release("1.0.1", false, 1);
        MobileSDKUtil.checkNewVersionUpdate(GameServer.HOST + "/app/version.json");
        await(() -> JNILib.sdkCallbacks.size() == 3);
        assertTrue(JNILib.sdkCallbacks.get(2), JNILib.sdkCallbacks.get(2).startsWith("OnCheckNewVersionUpdateCallback(true,{\"appVersion\":\"1.0.1\""));
    }

    /** The release the game hands to startDownloadAPK. */
    private static UpgradeInfo release(String path) {
        UpgradeInfo info = new UpgradeInfo();
        info.setAppVersion("1.1");
        info.setAppPath(GameServer.HOST + path);
        info.setUpdateType(1);
        return info;
    }

    @Test
    public void failedDownloadIsRetriedOrGivenUp() {
        MobileSDKUtil.startDownloadAPK(release("/app/none.apk"));
        // The positive button means try again.
        dialog("The download failed.", AlertDialog.BUTTON_POSITIVE);
        // Try again downloads once more (the download under way is resumed), and fails again.
        ShadowDialog.reset();
        // The negative button gives up, and the game hears "Not now".
        dialog("The download failed.", AlertDialog.BUTTON_NEGATIVE);
        answered("OnStartDownloadAPKCallback(Not now)");
    }

    @Test
    public void patchOfThisVersionIsDownloaded() throws Exception {
        // Only the patch for the running version 1.0 is fetched, saved as
        // "<version>_<number>.jar".
        GameServer.addPatch("0.9", 2);
        GameServer.addPatch("1.0", 3);
        MobileSDKUtil.checkNewPatch(GameServer.HOST + "/patch/list.json");
        File patch = new File(HotFix.getPatchPath(game), "1.0_3.jar");
        String content = GameServer.fileContent("/patch/1.0_3.jar");
        // The file grows while downloading, so this waits for its full length.
        await(() -> patch.length() == content.length());
        assertEquals(content, new String(Files.readAllBytes(patch.toPath())));
        assertFalse(new File(HotFix.getPatchPath(game), "0.9_2.jar").exists());
    }
}
