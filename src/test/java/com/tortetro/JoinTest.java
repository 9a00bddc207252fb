package com.tortetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.billingclient.api.BillingClient;
import com.cyrorel.BillingService;
import com.cyrorel.SdkDriver;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.google.GoogleApiService;
import com.cyrorel.page.view.FloatView;
import com.facebook.share.widget.StandInShareActivity;
import com.ironsource.mediationsdk.StandInRewardedVideoActivity;
import com.pelverel.libapplicationkitoversea.SnailAnySDKKitOversea;
import com.pelverel.templateapplication.MainActivity;
import com.standin.gameserver.GameServer;
import com.tortetro.anysdk.handler.NxPlatform;
import com.tortetro.joinutil.ISnailAnySDKMain;
import com.tortetro.joinutil.SnailAnySDKListener;
import com.tortetro.joinutil.SnailAnySDKMain;
import com.tortetro.joinutil.SnailAnySDKUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The game's calls into the SDK, made as the native game makes them (SnailAnySDKKitOversea, SnailAnySDKUser)
 * from the running MainActivity, with a listener that records every callback the game hears.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinTest {
    private final List<String> heard = new ArrayList<>();
    /**
     * Records each callback as its name followed by Arrays.toString of its arguments, or the bare
     * name when there are none. It returns null, so a listener method with a primitive return type
     * would fail with a NullPointerException.
     */
    private final SnailAnySDKListener listener = (SnailAnySDKListener) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[]{SnailAnySDKListener.class}, (proxy, method, args) -> {
                heard.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                return null;
            });
    private final SnailAnySDKUser user = SnailAnySDKUser.getInstance();
    private SdkDriver sdk;
    private MainActivity game;

    @Before
    public void startGame() {
        sdk = new SdkDriver();
        // setup() takes the activity through create, start and resume, so it is running with a
        // window before any SDK call.
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void init() {
        user.callInitFunction(game, listener);
        SdkDriver.idle();
    }

    /** The messages logged under the tag since the test began. */
    private static String log(String tag) {
        // The result is in List.toString form, "[a, b]", so an endsWith check must include the
        // closing bracket.
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines.toString();
    }

    /** Logs in with an SDK account through the login pages. */
    private void login(String account, String pwd) {
        user.callLoginFunction(game);
        sdk.page();                                              // LoginAdapterPage
        SdkDriver.view(sdk.page(), "main_login_button_login").performClick();
        Activity login = sdk.page();                             // LoginPage
        SdkDriver.<EditText>view(login, "login_input_account").setText(account);
        SdkDriver.<EditText>view(login, "login_input_pwd").setText(pwd);
        SdkDriver.view(login, "login_button_login").performClick();
        sdk.page();                                              // BlackDialogPage
        sdk.later(3000);
    }

    /** Init, login and launch success: the player is in the game; answers the aid the game's server gives it. */
    private String enterGame() {
        // The aid is passed on to the submit-login and order calls of the tests that use it.
        String aid = GameServer.addAccount("player@example.com", "secret123");
        init();
        login("player@example.com", "secret123");
        user.callLaunchSuccessFunction(game, "");
        // Callbacks from init and login are dropped here. The counts the tests await (heard.size()
        // == 1, then 2) therefore cover only their own calls.
        heard.clear();
        return aid;
    }

    @Test
    public void initShowsTheWelcomeAndConfiguresTheSdkFromTheManifestAndLanguage() {
        // Both are set before init, and German must come out as Locale.GERMANY.
        SnailAnySDKKitOversea.callSetSelectLanguage(NxPlatform.LANGUAGE_GERMAN);
        BillingService.setSandBox(false);
        init();
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertTrue(welcome.isShowing());
        assertEquals("1001", DataCache.getInstance().gameId);
        // This is true although setSandBox(false) was called before init, because the value init
        // sets takes over.
        assertTrue(DataCache.getInstance().isSandbox);
        assertEquals(Locale.GERMANY, DataCache.getInstance().locale);
        assertEquals("1", NxPlatform.getInstance().m_channelID);
        assertTrue(log("AppsFlyer").contains("init "));
    }

    @Test
    public void loginAndSwitchAccountAnswerTheListener() {
        init();
        login("player@example.com", "secret123");
        user.callSwitchAccountFunction(game);
        sdk.page();                                              // LoginAdapterPage
        SdkDriver.view(sdk.page(), "title_button_close").performClick();
        SdkDriver.idle();
        // onLoginFail[] is a call with one empty-string argument, since Arrays.toString(new
        // Object[]{""}) is "[]". A call without arguments would be recorded as onLoginFail alone.
        assertEquals("[onLoginSuccess[player@example.com, secret123, , 0], onLoginFail[]]", heard.toString());
    }

    @Test
    public void logoutForgetsTheCurrentAccount() {
        enterGame();
        user.callLogoutFunction(game);
        assertNull(AccountManager.getCurrentAccount());
    }

    @Test
    public void launchSuccessKeepsTheAccountAndCountsARegistrationAndLaunchFailDropsIt() {
        init();
        login("player@example.com", "secret123");
        user.callLaunchSuccessFunction(game, "");
        assertEquals("player@example.com", AccountManager.getCurrentAccount().getAccount());
        assertTrue(log("AppsFlyer").contains("event af_complete_registration {af_registration_method=snail}"));
        assertTrue(log("FacebookAppEvents").contains("event fb_mobile_complete_registration {fb_registration_method=snail}"));
        user.callLaunchFailFunction(game);
        assertNull(AccountManager.getCurrentAccount());
    }

    @Test
    public void roleEventsReachTheCollectors() {
        String aid = enterGame();
        user.callSubmitLoginInfoFunction(game, 1, "", "", 10, "zone7", "", aid, "");
        user.callCreateRoleFunction(game, "zone7", "Zone 7", "role42", "Hero", "1");
        user.callRoleLevelUpFunction(game, 12, "zone7", "Zone 7", "role42", "Hero", "");
        user.callRoleVipLevelUpFunction(game, 3, "zone7", "Zone 7", "role42", "Hero", "");
        assertEquals("zone7", DataCache.getInstance().serverId);
        String appsFlyer = log("AppsFlyer");
        assertTrue(appsFlyer, appsFlyer.endsWith("event af_complete_registration {af_registration_method=snail}, event Login, "
                + "event CreateRole {AF_CreateRole=role42}, event Level12, event VIP]"));
        String facebook = log("FacebookAppEvents");
        assertTrue(facebook, facebook.endsWith("event fb_mobile_complete_registration {fb_registration_method=snail}, "
                + "event Login, event Level12, event VIP3]"));
    }

    @Test
    public void googleAndSnailCoinOrdersAnswerTheirOrderNumbers() {
        String aid = enterGame();
        ISnailAnySDKMain main = new SnailAnySDKMain();
        main.callCreateOrderNo(game, "zone7", aid, "gem_pack_1");
        SdkDriver.await(() -> heard.size() == 1);
        SnailAnySDKKitOversea.callCreateOrderNoWithSnailCoin("zone7", "coin_pack_1", "100", "Coins", "USD", "");
        SdkDriver.await(() -> heard.size() == 2);
        for (String answer : heard) {
            // An answer such as "onPaymentCreateOrderNo[X1, ]" gives "X1". If the second argument
            // is not empty, the pattern does not match and the whole answer is looked up.
            String orderNo = answer.replaceAll("onPaymentCreateOrderNo\\[(.*), \\]", "$1");
            assertNotNull(answer, GameServer.order(orderNo));
        }
    }

    @Test
    public void payAndSubscriptionRecordTheRevenue() {
        String aid = enterGame();
        new SnailAnySDKMain().callCreateOrderNo(game, "zone7", aid, "gem_pack_1");
        SdkDriver.await(() -> heard.size() == 1);
        String orderNo = heard.get(0).replaceAll("onPaymentCreateOrderNo\\[(.*), \\]", "$1");
        // The flag is static in BillingClient and outlives this test. The finally block puts back
        // the default, where purchases are cancelled.
        BillingClient.setPaysForTest(true);
        try {
            user.callPayFunction(game, orderNo, "gem_pack_1", 1, 0.99f, "", "", "", "", "", "", "", "", "");
            sdk.page();                                          // GooglePlayPage
            SdkDriver.await(() -> log("AppsFlyer").contains("event purchase {purchase=sales_gem_pack_1}"));
            SnailAnySDKKitOversea.callPaySubs("vip_month", "4.99", "");
            sdk.page();
            SdkDriver.await(() -> log("AppsFlyer").contains("event purchase {purchase=sales_vip_month}"));
        } finally {
            BillingClient.setPaysForTest(false);
        }
        // The revenue is the price string "4.99" given to callPaySubs.
        assertTrue(log("AppsFlyer").contains("event af_purchase {af_revenue=4.99}"));
    }

    @Test
    public void snailCoinRechargeOpensTheWebCashier() {
        init();
        SnailAnySDKKitOversea.callPopSnailCoinRechargeFunction();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.cyrorel.page.payment.PaymentWebViewPage", page.getStringExtra("class"));
    }

    @Test
    public void floatMenuShowsAndHides() {
        String aid = enterGame();
        BillingService.userCenterFloatViewDestory(game);         // a float icon that an earlier test left on its game
        user.callSubmitLoginInfoFunction(game, 1, "", "", 10, "zone7", "", aid, "");
        SnailAnySDKKitOversea.callShowFloatMeno();
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        View floatView = null;
        // The last FloatView on the decor is kept. If there is none, floatView stays null and the
        // assertion below throws.
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof FloatView) {
                floatView = decor.getChildAt(i);
            }
        }
        assertEquals(View.VISIBLE, floatView.getVisibility());
        SnailAnySDKKitOversea.callHidefloatmeno();
        assertEquals(View.GONE, floatView.getVisibility());
    }

    @Test
    public void googleAchievementsAreReportedAndShown() {
        init();
        GoogleApiService.getGoogleApiClient().connect();         // the player signed in with Google
        SdkDriver.idle();
        SnailAnySDKKitOversea.callReportGoogleAchievementFunction("first_win");
        SnailAnySDKKitOversea.callShowGoogleAchievementsFunction();
        Intent shown = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals("[first_win: unlocked]", shown.getStringArrayListExtra("lines").toString());
    }

    /** Opens the Facebook screen that the game started and hands its result back to the game. */
    private void facebookScreen() {
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(StandInShareActivity.class, started.intent).setup().get();
        // Hands the screen's result code and data back to the game as if the screen had finished.
        shadowOf(game).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void facebookShareAndInviteAnswerTheListener() {
        init();
        SnailAnySDKKitOversea.callFacebookShareFunction("Title", "Content", "http://img.example/a.png", "http://game.example");
        facebookScreen();
        SnailAnySDKKitOversea.callFacebookInviteFunction("http://game.example/app", "http://img.example/p.png");
        facebookScreen();
        assertEquals("[OnFacebookShareResult[1], OnFacebookInviteResult[1]]", heard.toString());
        // The share line shows the link before the image, the reverse of the order
        // callFacebookShareFunction takes them in.
        assertEquals("[share Title / Content / http://game.example / http://img.example/a.png, "
                + "invite http://game.example/app / http://img.example/p.png]", log("FacebookShare"));
    }

    @Test
    public void adsEventIsTracked() {
        init();
        SnailAnySDKKitOversea.callActionAdsEventFunction("ads_reward_shown", "1.0.3", 2);
        assertTrue(log("AppsFlyer"), log("AppsFlyer").contains("event ads_reward_shown {adsType=2, versionName=1.0.3}"));
    }

    @Test
    public void rewardedVideoRewardsThePlacement() {
        init();
        SnailAnySDKKitOversea.callShowVideoAd("level_end");
        Intent ad = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(StandInRewardedVideoActivity.class, ad).setup();
        sdk.later(3000);
        assertEquals("[OnRewardedVideoAd[level_end]]", heard.toString());
    }

    @Test
    public void imageIsSharedToTheChosenAppAndInstalledAppsAreSeen() throws IOException {
        init();
        File image = new File(game.getFilesDir(), "shot.png");
        // Creates the file empty, so the path handed to callShareApps exists.
        new FileWriter(image).close();
        SnailAnySDKKitOversea.callShareApps(1, image.getPath(), "Look!");
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("jp.naver.line.android", send.getPackage());
        // The URI is built from the app's package, ".snailshareapp.fileprovider" and the files
        // directory, so getFilesDir()/shot.png maps to /files/shot.png.
        assertEquals(Uri.parse("content://com.pelverel.templateapplication.snailshareapp.fileprovider/files/shot.png"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        shadowOf(game.getPackageManager()).installPackage(line);
        // Platform 1 is jp.naver.line.android, the package installed just above; nothing installed
        // answers to platform 3.
        assertTrue(SnailAnySDKKitOversea.callIsPlatformInstall(1));
        assertFalse(SnailAnySDKKitOversea.callIsPlatformInstall(3));
    }

    @Test
    public void languageAndFirstRunAreKept() {
        assertEquals(NxPlatform.LANGUAGE_ENGLISH, SnailAnySDKKitOversea.callGetLanguageSelectValue());
        SnailAnySDKKitOversea.callSetSelectLanguage(NxPlatform.LANGUAGE_FRENCH);
        assertEquals(NxPlatform.LANGUAGE_FRENCH, SnailAnySDKKitOversea.callGetLanguageSelectValue());
        // The first call answers true and the second false, so the query itself records that the
        // first run is over.
        assertTrue(SnailAnySDKKitOversea.callGetFirstRuning());
        assertFalse(SnailAnySDKKitOversea.callGetFirstRuning());
    }

    @Test
    public void exitFinishesTheGame() {
        init();
        user.callExitGameFunction(game);
        assertTrue(game.isFinishing());
    }
}
