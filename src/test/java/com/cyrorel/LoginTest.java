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
import com.cyrorel.util.Res;
import com.standin.gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The SDK's login jobs, entered through BillingService as NxPlatform calls it, against the stand-in game server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** LoginAdapterPage → LoginMainPage → LoginPage, with the account and password typed in. */
    private static Activity loginPage(SdkDriver sdk) {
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
        sdk.later(3000);
    }

    @Test
    public void sdkAccountLoginReachesTheGame() {
        SdkDriver sdk = new SdkDriver("action.login");
        signIn(sdk, "player@example.com", "secret123");
        assertEquals("[action.login 1 type.common,player@example.com,secret123,0]", sdk.calls.toString());
    }

    @Test
    public void emptyPasswordIsRefusedWithTheAlert() {
        SdkDriver sdk = new SdkDriver("action.login");
        Activity login = loginPage(sdk);
        SdkDriver.<EditText>view(login, "login_input_account").setText("player@example.com");
        SdkDriver.view(login, "login_button_login").performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(Res.getString("login_input_pwd"),
                ((TextView) alert.findViewById(Res.getViewId("alert_dialog_text_message"))).getText().toString());
        assertTrue(sdk.calls.isEmpty());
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
        BillingService.setLoginCallbackType(BillingLoginCallbackType.PWD_MD5);
        try {
            signIn(sdk, "keeper@example.com", "secret123");
        } finally {
            BillingService.setLoginCallbackType(BillingLoginCallbackType.NORMAL);
        }
        assertEquals("[action.login 1 type.common,keeper@example.com," + BillingEncode.MD5("secret123") + ",0]",
                sdk.calls.toString());
        BillingService.loginSuccess(sdk.game);
        assertNull(DataCache.getInstance().blackDialogAccount);
        assertEquals("keeper@example.com", AccountManager.getCurrentAccount().getAccount());
        assertEquals("keeper@example.com", AccountManager.getAccountList().getAll().get(0).getAccount());
        BillingService.logout(sdk.game);
        assertNull(AccountManager.getCurrentAccount());

        signIn(sdk, "second@example.com", "secret456");
        BillingService.loginSuccess(sdk.game);
        assertEquals("second@example.com", AccountManager.getCurrentAccount().getAccount());
        BillingService.loginFail(sdk.game);
        assertNull(AccountManager.getCurrentAccount());
        assertEquals(2, AccountManager.getAccountList().length());
    }
}
