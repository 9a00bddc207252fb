package com.cyrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.util.BillingConfiguration;
import com.cyrorel.util.Res;
import com.cyrorel.utils.ResUtil;
import com.standin.gameserver.GameServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

/** The SDK's login jobs, entered through BillingService as NxPlatform calls it, against the stand-in game server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** LoginAdapterPage → LoginMainPage → LoginPage, with the account and password typed in. */
    private static Activity loginPage(SdkDriver sdk) {
        // Each sdk.page() builds the page the SDK started last, so the order of these calls
        // follows the page flow.
        BillingService.login(sdk.game, null, sdk.callback);
        sdk.page();                                              // LoginAdapterPage: permissions, accounts
        Activity main = sdk.page();                              // LoginMainPage
        SdkDriver.view(main, "main_login_button_login").performClick();
        return sdk.page();                                       // LoginPage
    }

    private static void signIn(SdkDriver sdk, String account, String pwd) {
        Activity login = loginPage(sdk);
        SdkDriver.<EditText>view(login, "login_input_account").setText(account);
        SdkDriver.<EditText>view(login, "login_input_pwd").setText(pwd);
        SdkDriver.view(login, "login_button_login").performClick();
        Activity black = sdk.page();                             // BlackDialogPage
        assertEquals(account, SdkDriver.<TextView>view(black, "black_dialog_text1").getText().toString());
        // The black dialog reports to the game only after 3 s of looper time. Without this call no
        // callback is made.
        sdk.later(3000);
    }

    @Test
    public void sdkAccountLoginReachesTheGame() {
        SdkDriver sdk = new SdkDriver("action.login");
        signIn(sdk, "player@example.com", "secret123");
        // The last value is 0 for a typed account and 1 for a guest (see below).
        assertEquals("[action.login 1 type.common,player@example.com,secret123,0]", sdk.calls.toString());
    }

    @Test
    public void emptyPasswordIsRefusedWithTheAlert() {
        SdkDriver sdk = new SdkDriver("action.login");
        Activity login = loginPage(sdk);
        SdkDriver.<EditText>view(login, "login_input_account").setText("player@example.com");
        SdkDriver.view(login, "login_button_login").performClick();
        // The alert is shown on the click itself, so no waiting is needed.
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(Res.getString("login_input_pwd"),
                ((TextView) alert.findViewById(Res.getViewId("alert_dialog_text_message"))).getText().toString());
        assertTrue(sdk.calls.isEmpty());
    }

    /** LoginMainPage with its guest button shown. */
    private static Activity loginMain(SdkDriver sdk) {
        // The guest button stays hidden unless this is set before login opens the page.
        BillingService.setVisitorBtnShow(true);
        BillingService.login(sdk.game, null, sdk.callback);
        sdk.page();
        return sdk.page();
    }

    /** Taps the guest button, the register request going to this port, and waits until that request is sent. */
    private static Dialog tapGuest(Activity main, int port) {
        String host = "http://127.0.0.1:" + port;
        // The register request goes to hostAbroad, so pointing it here sends it to this port.
        DataCache.getInstance().hostParams.hostAbroad = host;
        SdkDriver.view(main, "main_login_button_random_register").performClick();
        // This waits for the request log line, so that a second tap is known to replace a request
        // already sent.
        SdkDriver.await(() -> ShadowLog.getLogsForTag("@CyroRel.Http").stream().anyMatch(log -> log.msg.startsWith("request:" + host)));
        return ShadowDialog.getLatestDialog();                   // the loading dialog
    }

    @Test
    public void guestLoginRegistersARandomAccount() {
        SdkDriver sdk = new SdkDriver("action.login");
        BillingService.setVisitorBtnShow(true);
        BillingService.login(sdk.game, null, sdk.callback);
        sdk.page();
        Activity main = sdk.page();
        SdkDriver.view(main, "main_login_button_random_register").performClick();
        sdk.page();                                              // BlackDialogPage, once the server answered
        sdk.later(3000);
        Account guest = AccountManager.getRandomAccount();
        assertNotNull(GameServer.account(guest.getAccount()));
        assertEquals("[action.login 1 type.random," + guest.getAccount() + "," + guest.getPwd() + ",1]",
                sdk.calls.toString());
    }

    @Test
    public void loginBookkeepingKeepsTheCurrentAccount() {
        SdkDriver sdk = new SdkDriver("action.login");
        // The callback type is static, so the finally block puts NORMAL back even if signIn fails.
        BillingService.setLoginCallbackType(BillingLoginCallbackType.PWD_MD5);
        try {
            signIn(sdk, "keeper@example.com", "secret123");
        } finally {
            BillingService.setLoginCallbackType(BillingLoginCallbackType.NORMAL);
        }
        // With PWD_MD5 the game gets the MD5 of the password instead of the password.
        assertEquals("[action.login 1 type.common,keeper@example.com," + BillingEncode.MD5("secret123") + ",0]",
                sdk.calls.toString());
        BillingService.loginSuccess(sdk.game);
        assertNull(DataCache.getInstance().blackDialogAccount);
        assertEquals("keeper@example.com", AccountManager.getCurrentAccount().getAccount());
        assertEquals("keeper@example.com", AccountManager.getAccountList().getAll().get(0).getAccount());
        // Logout clears the current account but keeps it in the list, which is why two accounts
        // are counted at the end.
        BillingService.logout(sdk.game);
        assertNull(AccountManager.getCurrentAccount());

        signIn(sdk, "second@example.com", "secret456");
        BillingService.loginSuccess(sdk.game);
        assertEquals("second@example.com", AccountManager.getCurrentAccount().getAccount());
        // loginFail undoes only the current account; the list keeps both.
        BillingService.loginFail(sdk.game);
        assertNull(AccountManager.getCurrentAccount());
        assertEquals(2, AccountManager.getAccountList().length());
    }

    @Test
    public void guestTapsWaitForTheLastRequestAndItsWholeAnswer() throws Exception {
        SdkDriver sdk = new SdkDriver("action.login");
        Activity main = loginMain(sdk);
        Dialog loading;
        // Port 0 picks a free port. These sockets never accept, so the requests hang until the
        // socket is closed.
        try (ServerSocket first = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
             ServerSocket second = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            tapGuest(main, first.getLocalPort());                 // servers that never answer
            loading = tapGuest(main, second.getLocalPort());
            // Closing the first socket makes the older request fail. The loading dialog must stay
            // because it belongs to the second request.
            first.close();                                       // the replaced request fails
            // The HTTP thread needs real time to see the failure before the looper runs its
            // answer.
            Thread.sleep(300);
            SdkDriver.idle();
            assertTrue(loading.isShowing());
        }
        // Leaving the try block closed the second socket, so the last request fails and the dialog
        // closes.
        SdkDriver.await(() -> !loading.isShowing());

        HttpServer cut = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cut.createContext("/", exchange -> {                     // the answer breaks off half way
            // Length 0 means a body of unknown length. Throwing after a partial write ends the
            // exchange with half a JSON object.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("{\"code\":1,\"acc".getBytes());
            exchange.getResponseBody().flush();
            throw new IOException("cut off");
        });
        cut.start();
        try {
            Dialog again = tapGuest(main, cut.getAddress().getPort());
            SdkDriver.await(() -> !again.isShowing());
        } finally {
            cut.stop(0);
        }
        // A cut-off answer counts as an HTTP error, and no guest account is kept.
        assertEquals(ResUtil.getString("cyrorel_http_error"), ShadowToast.getTextOfLatestToast());
        assertNull(AccountManager.getRandomAccount());
    }

    @Test
    public void directCommonLoginWithNoAccountStartsNothing() {
        SdkDriver sdk = new SdkDriver("action.login");
        // The driver removed all accounts, so there is no common account to sign in directly.
        BillingService.loginDirect(sdk.game, null, "type.common", sdk.callback);
        sdk.later(3000);
        assertTrue(sdk.calls.isEmpty());
        assertNull(AccountManager.getCurrentAccount());
    }

    @Test
    public void unreadableSavedAccountsAreNotOverwritten() {
        SdkDriver sdk = new SdkDriver("action.login");
        BillingService.removeAllAccounts(false);
        // A stored value that cannot be read must survive a later sign-in unchanged.
        new BillingConfiguration(sdk.game).setAccount("unreadable");
        signIn(sdk, "keeper@example.com", "secret123");
        BillingService.loginSuccess(sdk.game);
        assertEquals("keeper@example.com", AccountManager.getCurrentAccount().getAccount());
        assertEquals("unreadable", new BillingConfiguration(sdk.game).getAccount());
    }

    @Test
    public void bindingReplacesOnlyTheBoundAccount() {
        SdkDriver sdk = new SdkDriver("action.bind.account");
        sdk.signIn(null);
        Account guest = AccountManager.getCurrentAccount();
        BillingService.logout(sdk.game);
        sdk.signIn(SdkDriver.account("other@example.com", null, null));
        BillingService.loginFail(sdk.game, guest.getAid());        // the guest is current again, second in the list
        BillingService.upgradeAccountInfo(sdk.game, sdk.callback);
        Activity bind = sdk.page();                              // BindAccountPage2
        SdkDriver.type(bind, "bind_account_input_account", "bound@example.com", "bind_account_input_pwd", "upgrade66");
        SdkDriver.click(bind, "bind_account_button");
        SdkDriver.await(() -> !sdk.calls.isEmpty());
        // The bound account takes the guest's place at the head, and the other account keeps
        // second place.
        assertEquals(2, AccountManager.getAccountList().length());
        assertEquals("bound@example.com", AccountManager.getAccountList().getAll().get(0).getAccount());
        assertEquals("other@example.com", AccountManager.getAccountList().getAll().get(1).getAccount());
    }

    @Test
    public void officialHostsAreReachedOverHttps() {
        SdkDriver sdk = new SdkDriver();
        // Sandbox is static, so the finally block puts back the true that SdkDriver sets.
        BillingService.setSandBox(false);
        try {
            BillingService.logout(sdk.game);                     // each call sets the hosts up
            assertTrue(DataCache.getInstance().hostParams.hostHome.startsWith("https://"));
            assertTrue(DataCache.getInstance().hostParams.hostAbroad.startsWith("https://"));
        } finally {
            BillingService.setSandBox(true);
        }
    }
}
