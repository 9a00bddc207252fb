package com.snail.mobilesdk;

import static com.cyrorel.SdkDriver.await;
import static com.cyrorel.SdkDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.pelverel.googlebreakpad.GoogleBreakpad;
import com.pelverel.jni.JNILib;
import com.snail.mobilesdk.core.log.LogDiskLruCache;
import com.snail.mobilesdk.core.network.HttpUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.FileUtil;
import com.snail.mobilesdk.platform.MobileSDKUtil;
import com.standin.gameserver.Collect;
import com.standin.gameserver.GameServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.FutureTask;

/** The mobile SDK's jobs, entered through MobileSDKUtil as a native or Unity game calls it, against the stand-in game server. */
@RunWith(RobolectricTestRunner.class)
public class MobileSDKUtilTest {
    private static final String HOST = GameServer.HOST;
    private Activity game;

    @Before
    public void setUp() {
        // Reset after start, so the request counts in each test, such as received(path, 7), begin
        // at zero for that test.
        GameServer.start();
        GameServer.reset();
        // The SDK's own hosts (stats, ads, crash log) reach the stand-in server as the http proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(GameServer.PORT));
        // Both lists are static and outlive a test, so they are cleared. Checks on get(0) and on
        // the whole toString() then see only this test's answers.
        JNILib.sdkCallbacks.clear();
        UnityPlayer.messages.clear();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Native mode: answers land in JNILib.sdkCallbacks. The Unity path is set up again inside
        // its own test.
        MobileSDKUtil.init("Game", 2, true, game);
    }

    @After
    public void tearDown() {
        // System properties are JVM-wide, so they are cleared here. Otherwise later tests would
        // keep routing through this proxy.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Waits for the native game to get this callback. */
    private static void answered(String call) {
        // Waits rather than asserts at once, because answers come from other threads or from the
        // main looper.
        await(() -> JNILib.sdkCallbacks.contains(call));
    }

    /**
     * Waits for at least count requests and returns them all, so the list can be longer than
     * count.
     */
    private static List<Collect.Received> received(String path, int count) {
        await(() -> GameServer.collected(path).size() >= count);
        return GameServer.collected(path);
    }

    /**
     * The SDK sends its JSON body as the form field "params" of the first request to the path.
     */
    private static JSONObject params(String path) throws Exception {
        return new JSONObject(received(path, 1).get(0).params.get("params"));
    }

    /**
     * Creates a folder under the app's files dir holding main.lua, so crash zips and log uploads
     * have a file to carry. An existing folder is reused.
     */
    private static File gameFiles(String name) throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, "main.lua"))) {
            writer.write("print('game')");
        }
        return dir;
    }

    @Test
    public void callbacksReachTheNativeGameOrUnity() {
        // The permission is granted first, so the request is answered true without a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        MobileSDKUtil.requestPermission("android.permission.CAMERA");
        answered("OnRequestPermissionCallback(true,android.permission.CAMERA)");

        // init with a null activity here takes UnityPlayer.currentActivity, and answers go to
        // Unity as Object.Method(json).
        UnityPlayer.currentActivity = game;
        MobileSDKUtil.init("SdkListener", 1, false, null);
        // This init leaves the static GoogleBreakpad.enable off. It is switched back on at the end
        // so later tests see it on.
        assertFalse(GoogleBreakpad.enable);
        MobileSDKUtil.requestPermission("android.permission.CAMERA");
        // Unity messages are posted to the main looper, so they show up only after it idles.
        idle();
        assertEquals("[SdkListener.OnRequestPermissionCallback({\"data\":\"true,android.permission.CAMERA\"})]",
                UnityPlayer.messages.toString());
        GoogleBreakpad.enable = true;
    }

    @Test
    public void deviceAppAndVolumeFactsComeFromAndroid() {
        // Temperature is in tenths of a degree, so 315 gives 31.5. Level 40 of scale 200 gives 20
        // percent. Charging status gives charge state 1.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315).putExtra(BatteryManager.EXTRA_LEVEL, 40)
                .putExtra(BatteryManager.EXTRA_SCALE, 200).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 3 << 30 bytes is 3 GiB, reported as 3072 MB.
        memory.totalMem = 3L << 30;
        shadowOf(game.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        AudioManager audio = game.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        audio.setMode(AudioManager.MODE_IN_CALL);

        assertEquals("com.pelverel.templateapplication", MobileSDKUtil.getAppPackage());
        assertEquals("1.0", MobileSDKUtil.getAppVersion());
        assertEquals(1, MobileSDKUtil.getAppVersionCode());
        // The lifecycle id and the UUID stay the same when asked twice in one process.
        assertEquals(MobileSDKUtil.getLifeCycleId(), MobileSDKUtil.getLifeCycleId());
        assertEquals(Build.MODEL, MobileSDKUtil.getDeviceName());
        assertEquals(31.5f, MobileSDKUtil.getBatteryTemp(), 0.01);
        assertEquals(20, MobileSDKUtil.getBatteryLevel());
        assertEquals(1, MobileSDKUtil.getChargeState());
        assertEquals(game.getResources().getDisplayMetrics().widthPixels, MobileSDKUtil.getScreenWidth());
        assertEquals(6, MobileSDKUtil.getMusicVolume());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), MobileSDKUtil.getMusicMaxVolume());
        assertEquals(AudioManager.MODE_IN_CALL, MobileSDKUtil.getAudioMode());
        assertTrue(MobileSDKUtil.isInstalledFirst("com.pelverel.templateapplication"));
        assertFalse(MobileSDKUtil.isInstalledFirst("com.example.absent"));
        assertEquals(MobileSDKUtil.getUUID(), MobileSDKUtil.getUUID());
        assertEquals(3072, MobileSDKUtil.getTotalMemorySize());
        assertEquals(Runtime.getRuntime().availableProcessors(), MobileSDKUtil.getCpuCores());
    }

    @Test
    public void actionLogPostsEachActionToTheServer() throws Exception {
        File logFolder = new File(CommonUtil.getDirPath("log"));
        LogDiskLruCache.open(logFolder).close();                          // the SDK's log starts closed, as in a new process
        // The collect host is set before any action, and actionInit's game id 7 and channel c1
        // appear in every post. The scene s3 turns up in the exit record.
        MobileSDKUtil.dataCollectInit(HOST);
        MobileSDKUtil.actionInit(7, "c1");
        MobileSDKUtil.crashSetSceneId("s3");
        MobileSDKUtil.actionActivate();
        MobileSDKUtil.actionLaunch();
        MobileSDKUtil.actionLoadResource(true, 12);
        MobileSDKUtil.actionLogin("player", "hero", 5, "10.0.0.5", true, 30);
        MobileSDKUtil.actionCreateRole("hero", 8, true);
        MobileSDKUtil.enterGame();
        MobileSDKUtil.actionEvent(9, "5", "10.0.0.5", "player", "hero", 40, 1, "quest");
        MobileSDKUtil.actionExit(95);
        MobileSDKUtil.sendDeviceFrame(60);

        Map<String, Collect.Received> acts = new TreeMap<>();             // OkHttp's calls arrive in any order
        // Seven actionimp posts are expected. TreeMap sorts the ids as strings: 2, 3, 30, 31, 32,
        // 33, 44.
        for (Collect.Received log : received("/actionimp.json", 7)) {
            acts.put(log.params.get("act_id"), log);
            // Through the proxy the request keeps the SDK's own stats host, not HOST.
            assertEquals("stats.example", log.host);
            assertEquals("7", log.params.get("game_id"));
        }
        assertEquals("[2, 3, 30, 31, 32, 33, 44]", acts.keySet().toString());
        // "acount" is the field name as the server receives it.
        assertEquals("player", acts.get("33").params.get("acount"));
        // The exit record ends in version|channel|scene:exit time, for example 1.0|c1|s3:95 from
        // actionExit(95).
        assertTrue(acts.get("33").params.get("extend_data").endsWith("|1.0|c1|s3:95|"));

        JSONObject login = params("/api/comm/login");
        assertEquals(7, login.getInt("gameId"));
        assertEquals(5, login.getInt("serverId"));
        // actTime 30 is login's last argument, and actResult 1 comes from its true.
        assertEquals(30, login.getInt("actTime"));
        assertEquals(1, login.getInt("actResult"));
        assertEquals("c1", login.getString("channelId"));
        assertEquals(MobileSDKUtil.getLifeCycleId(), login.getString("lifespan"));
        assertEquals(12, params("/api/comm/loadSrc").getInt("actTime"));
        // appStart comes from actionLaunch, called before login supplies server id 5.
        assertFalse(params("/api/comm/appStart").has("serverId"));
        assertEquals(8, params("/api/comm/createRole").getInt("actTime"));
        assertEquals(5, params("/api/comm/intoGame").getInt("serverId"));
        assertEquals(5, params("/api/comm/logoutGame").getInt("serverId"));
        assertEquals("quest", params("/v2/api/client/action").getString("extra"));
        assertEquals(60, params("/api/comm/frame").getInt("frame"));
        assertNotNull(params("/api/comm/activate").getString("version"));

        // The SDK's log, opened again at the next start, reads its Chinese lines back.
        await(() -> LogDiskLruCache.instance.getLogs().contains("事件33发送成功！"));
        // Closed before reopening, so the lines are read back from disk as the next process would
        // read them.
        LogDiskLruCache.instance.close();
        assertTrue(LogDiskLruCache.open(logFolder).getLogs().contains("事件33发送成功！"));
    }

    @Test
    public void adsLogPostsStartStopAndEvent() {
        MobileSDKUtil.adsOnStart("m1", "acc", 3);
        MobileSDKUtil.adsOnStop("m1", "acc", 3);
        MobileSDKUtil.adsEvent("e9", "m1", "acc", 3);
        String size = MobileSDKUtil.getScreenWidth() + "*" + MobileSDKUtil.getScreenHeight();
        String resume = received("/_resume.gif", 1).get(0).params.get("data");
        // The data is pipe-separated. It starts with the id m1 and ends with width*height, the
        // account and 3.
        assertTrue(resume, resume.startsWith("m1|") && resume.endsWith("|" + size + "|acc|3"));
        // Start and stop carry identical data.
        assertEquals(resume, received("/_pause.gif", 1).get(0).params.get("data"));
        Collect.Received event = received("/_event.gif", 1).get(0);
        assertEquals("ads.example", event.host);
        assertTrue(event.params.get("data"), event.params.get("data").startsWith("m1|e9|"));
    }

    @Test
    public void crashIsUploadedWithTheGameFilesAndThePhoneNumberOnce() throws Exception {
        // The crash catcher installs a process-wide default handler, so the previous one is put
        // back in finally.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            String files = gameFiles("scripts").getPath();
            MobileSDKUtil.dataCollectInit(HOST);
            idle();
            MobileSDKUtil.crashInitExceptionCatcherNew("7", "store", "c1", true, files);
            MobileSDKUtil.crashSetRoleName("hero");
            idle();
            assertEquals("c1", GoogleBreakpad.uploadParameters.get("channelId"));
            assertEquals(HOST + "/api/comm/dump", GoogleBreakpad.uploadUrl);
            // No phone-number dialog appears on a start that follows no sent crash.
            assertNull(ShadowDialog.getLatestDialog());

            Thread crashed = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            // Daemon, so the crashing thread can never keep the JVM alive.
            crashed.setDaemon(true);
            crashed.start();
            Collect.Received crash = received("/api/comm/crash", 1).get(0);
            JSONObject json = new JSONObject(crash.params.get("params"));
            assertEquals("hero", json.getString("roleName"));
            assertEquals("7", json.getString("gameId"));
            // "file" holds the stack trace, and "file1" the zip of the game files.
            assertTrue(new String(crash.files.get("file").getValue()).contains("IllegalStateException: boom"));
            assertTrue(crash.files.get("file1").getKey().endsWith(".zip"));

            // The next start asks for the phone number once, after a crash was sent.
            await(() -> "0".equals(readFlag()));
            MobileSDKUtil.crashInitExceptionCatcherNew("7", "store", "c1", true, files);
            idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText("5551234");
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertEquals("5551234", received("/crashlog/api/customer/info", 1).get(0).params.get("phonenum"));
            // Reset so the null at the next check proves no new dialog was shown.
            ShadowDialog.reset();
            MobileSDKUtil.crashInitExceptionCatcherNew("7", "store", "c1", true, files);
            idle();
            assertNull(ShadowDialog.getLatestDialog());
            // A second crash in the same run goes straight on to the default handler.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("again"));
            // Still one crash upload: the second exception was not sent.
            assertEquals(1, GameServer.collected("/api/comm/crash").size());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /**
     * The crash/s_c flag reads "0" once a crash has been sent.
     */
    private static String readFlag() {
        return FileUtil.readFrom("crash/", "s_c");
    }

    @Test
    public void logUploadsAnswerTheGame() throws Exception {
        MobileSDKUtil.dataCollectInit(HOST);
        idle();
        File logs = gameFiles("logs");
        MobileSDKUtil.sendUpdateInfo(logs.getPath());
        answered("OnSendUpdateInfoCallback(true,{\"code\":1,\"message\":\"success\"})");
        assertEquals("1.0", params("/api/comm/upgrade").getString("version"));
        MobileSDKUtil.sendkartunToServer(HOST + "/log/kartun", "");
        answered("OnSendkartunToServerCallback(true,{\"code\":1,\"message\":\"success\"})");
        MobileSDKUtil.uploadLogFile(HOST + "/log/upload", new File(logs, "main.lua").getPath(), "t1", 2);
        answered("OnUploadLogFileCallback(true,{\"code\":1,\"message\":\"success\"},2)");
        MobileSDKUtil.uploadLogFileByZip(HOST + "/log/upload", logs.getPath(), "z1", 500, 3);
        answered("OnUploadLogFileByZipCallback(true,{\"code\":1,\"message\":\"success\"},3)");
        MobileSDKUtil.syncUploadLogFileByZip(HOST + "/log/upload", logs.getPath(), "z2", 500, 4);
        // The synchronous upload has already answered when it returns, so no wait is needed.
        assertTrue(JNILib.sdkCallbacks.contains("OnSyncUploadLogFileByZipCallback(true,{\"code\":1,\"message\":\"success\"},4)"));
        List<Collect.Received> uploads = GameServer.collected("/log/upload");
        // Upload order is fixed because each earlier upload is awaited before the next one starts.
        assertEquals("t1 z1 z2", uploads.get(0).params.get("id") + " " + uploads.get(1).params.get("id") + " " + uploads.get(2).params.get("id"));
        assertEquals("print('game')", new String(uploads.get(0).files.get("file").getValue()));
        // A server that can't be reached still answers the synchronous upload, with false.
        MobileSDKUtil.syncUploadLogFileByZip("http://127.0.0.1:1/log/upload", logs.getPath(), "z3", 500, 5);
        // Checks the last answer, the one from port 1, where nothing listens.
        assertTrue(JNILib.sdkCallbacks.toString(), JNILib.sdkCallbacks.get(JNILib.sdkCallbacks.size() - 1).startsWith("OnSyncUploadLogFileByZipCallback(false,"));
        // An upload without an id answers false instead of failing on its thread.
        MobileSDKUtil.uploadLogFile(HOST + "/log/upload", new File(logs, "main.lua").getPath(), null, 6);
        // With no id the request body is missing, and the HTTP client's own message is passed back
        // as the answer.
        answered("OnUploadLogFileCallback(false,method POST must have a request body.,6)");
        // A server error is answered on the main thread, as the other answers are.
        List<Thread> answeredOn = new ArrayList<>();
        // /log/none is not served, so onFailure runs.
        HttpUtil.get(HOST + "/log/none", new HttpUtil.HttpCallbackListener() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(String msg, Throwable exception) {
                answeredOn.add(Thread.currentThread());
            }
        });
        await(() -> !answeredOn.isEmpty());
        assertEquals(Looper.getMainLooper().getThread(), answeredOn.get(0));
    }

    @Test
    public void webPageLanguageDialogAndIllegalAppWatcher() {
        // Width 0.8 and height 0.6 are fractions of the screen. The height is truncated, so an 800
        // px screen gives 480.
        MobileSDKUtil.showWebPage(HOST + "/www/result.html", 4, 0, 0, 0.8, 0.6);
        idle();
        Dialog page = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(HOST + "/www/result.html", shadowOf((WebView) root.getChildAt(0)).getLastLoadedUrl());
        assertEquals((int) (MobileSDKUtil.getScreenHeight() * 0.6), page.getWindow().getAttributes().height);
        assertTrue(page.isShowing());
        MobileSDKUtil.dismissWebPage();
        idle();
        assertFalse(page.isShowing());

        MobileSDKUtil.showSelectLanguageDialogAtLaunch();
        idle();
        // Item 1 is zh-CN and item 0 is en.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertEquals("zh-CN", MobileSDKUtil.getSelectedLanguage());
        ShadowDialog.reset();
        // Once a language is chosen, the launch dialog isn't shown again. It still answers with
        // the saved choice, as the second AtLaunch entry shows.
        MobileSDKUtil.showSelectLanguageDialogAtLaunch();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        MobileSDKUtil.showSelectLanguageDialog();
        idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertEquals("[OnDealSelectLanguageAtLaunchCallback(true,zh-CN), OnDealSelectLanguageAtLaunchCallback(true,zh-CN), "
                + "OnDealSelectLanguageCallback(true,en)]", JNILib.sdkCallbacks.toString());

        ShadowDialog.reset();
        // Nothing listed is installed yet, so no warning is shown.
        MobileSDKUtil.startIllegalAppWatcher(new String[]{"com.example.cheat"}, null);
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        PackageInfo cheat = new PackageInfo();
        cheat.packageName = "com.example.cheat";
        shadowOf(game.getPackageManager()).installPackage(cheat);
        // Ten seconds of main-looper time let the watcher check again and find the new package.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void browserClipboardProcessesNetworkAndPermission() throws Exception {
        MobileSDKUtil.openBrowser("http://example.com/news");
        idle();
        Intent browser = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.com/news", browser.getDataString());

        MobileSDKUtil.putPastPadString("gift-code");
        // The clipboard is read on a thread other than main.
        FutureTask<String> pull = new FutureTask<>(MobileSDKUtil::pullPastPadString);
        new Thread(pull).start();
        await(pull::isDone);
        assertEquals("gift-code", pull.get());

        MobileSDKUtil.clearBackgroundProcess();
        idle();
        // get(0) is this test's first answer, since setUp cleared the list.
        assertTrue(JNILib.sdkCallbacks.toString(), JNILib.sdkCallbacks.get(0).startsWith("OnClearBackgroundProcessFinishCallback(true,0,"));

        String type = MobileSDKUtil.getNetworkType();
        MobileSDKUtil.getNetworkTypeAsync();
        // The async answer must match the synchronous network type.
        answered("OnGetNetworkTypeAsyncCallback(" + type + ")");

        assertFalse(MobileSDKUtil.checkPermissionGranted("android.permission.CAMERA"));
        shadowOf(game.getApplication()).grantPermissions("android.permission.CAMERA");
        assertTrue(MobileSDKUtil.checkPermissionGranted("android.permission.CAMERA"));
    }
}
