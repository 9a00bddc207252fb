package com.cyrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.Signature;

import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.google.GoogleApiService;
import com.cyrorel.util.BillingConfiguration;
import com.google.android.gms.auth.api.signin.StandInSignInActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.linecorp.linesdk.api.LineApiClient;
import com.standin.gameserver.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** The SDK's third-party sign-in jobs, each through its page and the provider's stand-in sign-in. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

    /** Provider, the version that offers its button, and what the game gets after the type. */
    private static final String[][] PROVIDERS = {
            {"google", "GOOGLE", "google\\.user\\d+@standin\\.local,\\d+,[-\\w]+"},
            {"facebook", "GOOGLE", "Facebook User \\d+,\\d+,[-\\w]+,[-\\w]+"},
            {"amazon", "AMAZON", "amazon\\.user\\d+@standin\\.local,amzn1\\.account\\.\\w+,Atza\\|[-\\w]+"},
            {"vk", "GOOGLE_RUSSIA", "VKUser\\d+,\\d+,\\w+,\\w+"},
            {"twitter", "GOOGLE", "twitter_user_\\d+,\\d+,[-\\w]+,[-\\w]+"},
            {"line", "GOOGLE_LINE_JAPAN", "LINE User \\d+,U\\w+,[-\\w]+"},
    };

    /**
     * These BillingService settings outlast a test, so each is put back to the value the other
     * tests expect.
     */
    @After
    public void restore() {
        BillingService.setVersion(BillingVersion.GOOGLE);
        BillingService.setLanguage(BillingLanguage.ENGLISH);
        BillingService.setTwitterBtnShow(false);
        BillingService.setBlackDialogShow(true);
    }

    /** Gives the app a signing certificate, whose fingerprint VK's init reads. */
    private static void signPackage() {
        Application app = RuntimeEnvironment.getApplication();
        // VK's init only needs some signing certificate to read a fingerprint from. The bytes'
        // meaning plays no part.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("30820122")};
    }

    /** A direct sign-in takes the current or first saved account, so the tests start without any. */
    private static void clearAccounts(SdkDriver sdk) {
        // The manager is initialised on the game activity before it is emptied.
        AccountManager.initAccountManager(sdk.game);
        AccountManager.removeAllAccount();
    }

    /** Waits for the game's one callback, letting delayed steps run, and returns it. */
    private static String call(SdkDriver sdk) {
        SdkDriver.await(() -> {
            // Each poll also runs steps delayed up to 500 ms. Without that, BlackDialogPage's 3 s
            // delay would hold back the callback.
            sdk.later(500);
            return !sdk.calls.isEmpty();
        });
        // Exactly one callback is expected. On failure the message lists all the calls received.
        assertEquals(sdk.calls.toString(), 1, sdk.calls.size());
        // The callback is removed so the next call() waits for a fresh one.
        return sdk.calls.remove(0);
    }

    private static String expected(String[] provider) {
        // The matched form is "action.login 1 type.<provider>," followed by that provider's fields
        // from PROVIDERS[2].
        return "action.login 1 type." + provider[0] + "," + provider[2];
    }

    /** LoginAdapterPage → LoginMainPage under the provider's version, then its button and its sign-in. */
    private static String mainPageSignIn(SdkDriver sdk, String[] provider) {
        BillingService.setVersion(BillingVersion.valueOf(provider[1]));
        // The Twitter button is offered only while this flag is set, so it is on for the Twitter
        // row alone.
        BillingService.setTwitterBtnShow(provider[0].equals("twitter"));
        BillingService.login(sdk.game, null, sdk.callback);
        sdk.page();                                                        // LoginAdapterPage
        Activity main = sdk.page();                                        // LoginMainPage
        SdkDriver.view(main, "main_login_button_" + provider[0]).performClick();
        // Amazon signs in without a screen of its own. Every other provider opens one that must be
        // answered.
        return finish(sdk, main, provider[0], !provider[0].equals("amazon"));
    }

    /** The provider's stand-in screen if it opens one, then BlackDialogPage (Google reports at once). */
    private static String finish(SdkDriver sdk, Activity page, String kind, boolean screen) {
        if (screen) {
            sdk.signIn(page, null);
        }
        // Google reports straight to the game. All other providers pass through BlackDialogPage
        // first.
        if (!kind.equals("google")) {
            sdk.page();                                                    // BlackDialogPage, 3 s
        }
        return call(sdk);
    }

    @Test
    public void startSignsInWithGoogle() {
        SdkDriver sdk = new SdkDriver("action.start");
        BillingService.start(sdk.game, sdk.callback);
        sdk.signIn(sdk.page(), null);                                      // LoginStartPage
        assertEquals("action.start 1 null", call(sdk));

        // A cancelled sign-in reports 0 and closes the start page.
        StandInSignInActivity.setCancelNext(true);
        BillingService.start(sdk.game, sdk.callback);
        Activity start = sdk.page();
        sdk.signIn(start, null);
        assertEquals("action.start 0 null", call(sdk));
        assertTrue(start.isFinishing());

        // Play services with an error the user can't resolve: there is no error dialog to show.
        GoogleApiService.getGoogleApiClient().disconnect();
        // SUCCESS is put back in finally, because this availability setting would otherwise stay
        // for later tests.
        GoogleApiAvailability.setAvailableForTest(8);
        try {
            BillingService.start(sdk.game, sdk.callback);
            Activity failed = sdk.page();
            sdk.signIn(failed, null);
            assertEquals("action.start 0 null", call(sdk));
            assertTrue(failed.isFinishing());
        } finally {
            GoogleApiAvailability.setAvailableForTest(ConnectionResult.SUCCESS);
        }
    }

    /** A result that reaches LoginMainPage before any provider button was pressed (a rebuilt page) goes nowhere. */
    @Test
    public void mainPageDropsAResultBeforeAnyProviderButton() {
        SdkDriver sdk = new SdkDriver("action.login");
        BillingService.login(sdk.game, null, sdk.callback);
        sdk.page();                                                        // LoginAdapterPage
        Activity main = sdk.page();                                        // LoginMainPage
        // This result arrives with no provider chosen. It must neither finish the page nor call
        // the game back.
        shadowOf(main).callOnActivityResult(900913, Activity.RESULT_CANCELED, null);
        assertTrue(!main.isFinishing() && sdk.calls.isEmpty());
    }

    @Test
    public void mainPageSignsInWithEachProvider() {
        SdkDriver sdk = new SdkDriver("action.login");
        signPackage();
        for (String[] provider : PROVIDERS) {
            String got = mainPageSignIn(sdk, provider);
            assertTrue(got, got.matches(expected(provider)));
            // Signing out between providers makes the next login show the main page again and not
            // the saved account.
            BillingService.logout(sdk.game);
        }
    }

    @Test
    public void savedThirdPartyAccountSignsInAgain() {
        SdkDriver sdk = new SdkDriver("action.login");
        signPackage();
        for (String[] provider : PROVIDERS) {
            // A saved VK account signs in again by itself only in Russia.
            BillingService.setLanguage(provider[0].equals("vk") ? BillingLanguage.RUSSIAN : BillingLanguage.ENGLISH);
            String first = mainPageSignIn(sdk, provider);
            // loginSuccess comes first, so the next login opens LoginAutoPage with the saved
            // player.
            BillingService.loginSuccess(sdk.game);
            BillingService.login(sdk.game, null, sdk.callback);
            sdk.page();                                                    // LoginAdapterPage
            // On LoginAutoPage only Google opens its sign-in screen again. The others sign in from
            // the saved data.
            String again = finish(sdk, sdk.page(), provider[0], provider[0].equals("google"));  // LoginAutoPage
            assertEquals(first, again);                                    // the saved player comes back
            BillingService.logout(sdk.game);
        }
    }

    /** A saved LINE player whose profile request fails (an expired token) is sent back to the main page. */
    @Test
    public void savedLineAccountWhoseProfileFailsGoesToTheMainPage() {
        SdkDriver sdk = new SdkDriver("action.login");
        String[] line = PROVIDERS[PROVIDERS.length - 1];
        mainPageSignIn(sdk, line);
        BillingService.loginSuccess(sdk.game);
        // A failing profile request makes LoginAutoPage give way to LoginMainPage, where the
        // provider is chosen again.
        LineApiClient.setFailNextProfile(true);
        BillingService.login(sdk.game, null, sdk.callback);
        sdk.page();                                                        // LoginAdapterPage
        sdk.page();                                                        // LoginAutoPage
        Activity main = sdk.page();                                        // LoginMainPage
        SdkDriver.view(main, "main_login_button_line").performClick();
        String again = finish(sdk, main, "line", true);
        assertTrue(again, again.matches(expected(line)));
    }

    @Test
    public void directSignInWithEachProvider() {
        SdkDriver sdk = new SdkDriver("action.login");
        signPackage();
        clearAccounts(sdk);
        for (String[] provider : PROVIDERS) {
            String type = "type." + provider[0];
            if (provider[0].equals("twitter")) {
                continue;                                                  // loginDirect has no Twitter branch
            }
            BillingService.loginDirect(sdk.game, null, type, sdk.callback);
            if (!provider[0].equals("amazon")) {
                // A direct sign-in has no page of its own, so the provider's screen is answered on
                // the game activity.
                sdk.signIn(sdk.game, type);
            }
            if (provider[0].equals("line")) {
                sdk.page();                                                // LINE always shows BlackDialogPage
            }
            String got = call(sdk);
            assertTrue(got, got.matches(expected(provider)));
            BillingService.logout(sdk.game);
        }
    }

    @Test
    public void directSignInTakesTheSavedOrANewSdkAccount() {
        SdkDriver sdk = new SdkDriver("action.login");
        clearAccounts(sdk);
        // With the black dialog off, the callback comes with no BlackDialogPage to wait through.
        BillingService.setBlackDialogShow(false);
        BillingService.loginDirect(sdk.game, null, "type.random", sdk.callback);
        String guest = call(sdk);                                          // a new guest, registered
        String account = AccountManager.getRandomAccount().getAccount();
        assertNotNull(GameServer.account(account));
        // A trailing 1 marks a guest registered just now. A saved account ends in 0.
        assertEquals("action.login 1 type.random," + account + "," + AccountManager.getRandomAccount().getPwd() + ",1",
                guest);
        BillingService.loginDirect(sdk.game, null, "type.google", sdk.callback);
        // A saved account wins over the requested type: the guest comes back with 0 in place of 1.
        assertEquals(guest.substring(0, guest.length() - 1) + "0", call(sdk));   // the saved guest, not Google

        BillingService.logout(sdk.game);
        Account saved = new Account();
        saved.setType("type.common");
        saved.setAccount("direct@example.com");
        saved.setPwd("secret123");
        AccountManager.setAccount(saved);
        BillingService.logout(sdk.game);
        BillingService.loginDirect(sdk.game, null, "type.google", sdk.callback);
        // The saved common account is returned as stored, again ending in 0 since it is not new.
        assertEquals("action.login 1 type.common,direct@example.com,secret123,0", call(sdk));
    }

    @Test
    public void bindGoogleAndVkToTheSdkAccount() {
        SdkDriver sdk = new SdkDriver("action.login", "action.bind.third");
        signPackage();
        // The server state is shared across tests, so the nanoTime suffix keeps this account name
        // unique.
        String name = "binder" + System.nanoTime() + "@example.com";
        GameServer.addAccount(name, "secret123");
        BillingService.visitorLogin(sdk.game, name, "secret123", sdk.callback);
        assertEquals("action.login 1 type.random," + name + ",secret123,0", call(sdk));
        for (String kind : new String[]{"google", "vk"}) {
            BillingService.snailAccountBindThird(sdk.game, "type." + kind, sdk.callback);
            sdk.signIn(sdk.game, "type." + kind);
            assertEquals("action.bind.third 1 null", call(sdk));
            // A successful bind leaves the provider's entry on the server account under its kind.
            assertNotNull(GameServer.account(name).thirdParty.get(kind));
        }
    }

    @Test
    public void channelIsReportedOnceAfterAThirdPartySignIn() throws InterruptedException {
        SdkDriver sdk = new SdkDriver("action.login");
        clearAccounts(sdk);
        BillingService.loginDirect(sdk.game, null, "type.amazon", sdk.callback);
        call(sdk);
        BillingService.loginSuccess(sdk.game);
        BillingService.setAccountId(sdk.game, "770001");
        int before = GameServer.registerFromReports().size();
        BillingService.sendLoginForm(sdk.game, null);
        // The aid appears quoted in the sent list once the report has gone. That is also what
        // stops a second report.
        SdkDriver.await(() -> new BillingConfiguration(sdk.game).getSendAd().contains("\"770001\""));
        List<Map<String, String>> reports = GameServer.registerFromReports();
        assertEquals(before + 1, reports.size());
        assertEquals("770001", reports.get(before).get("aid"));
        assertEquals("type.amazon", reports.get(before).get("type"));

        // The aid is already in the sent list, so no second report should follow. The sleep and
        // idle give one time to arrive before the count is checked.
        BillingService.sendLoginForm(sdk.game, null);                      // already in the sent list
        Thread.sleep(300);
        SdkDriver.idle();
        assertEquals(before + 1, GameServer.registerFromReports().size());
    }

    @Test
    public void kakaoSignInChangeUnlinkAndLogout() {
        SdkDriver sdk = new SdkDriver("action.login", "action.unlink", "action.logout");
        BillingService.setVersion(BillingVersion.KAKAO);
        BillingService.login(sdk.game, null, sdk.callback);
        sdk.signIn(sdk.page(), null);                                      // LoginStartPage: Kakao account
        // A Kakao login carries two trailing null fields after the token.
        String kakao = "action.login 1 type.kakao,Kakao User \\d+,\\d+,[-\\w]+,null,null";
        String first = call(sdk);
        assertTrue(first, first.matches(kakao));

        BillingService.loginChange(sdk.game, null, sdk.callback);
        Activity change = sdk.page();                                      // LoginStartPage{state:2}
        // The change page first signs out of Kakao and only then opens its screen. Delayed steps
        // run first so the screen is there.
        sdk.later(500);                                                    // Kakao logout, then its screen
        sdk.signIn(change, null);
        String second = call(sdk);
        assertTrue(second, second.matches(kakao));
        // Changing accounts must yield a different Kakao player, not the same one again.
        assertNotEquals(first, second);

        BillingService.unlink(sdk.game, sdk.callback);
        assertEquals("action.unlink 1 type.kakao", call(sdk));
        BillingService.logout(sdk.game, sdk.callback);
        assertEquals("action.logout 1 type.kakao", call(sdk));
    }
}
