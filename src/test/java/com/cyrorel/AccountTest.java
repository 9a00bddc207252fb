package com.cyrorel;

import static com.cyrorel.SdkDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.util.BillingUtil;
import com.cyrorel.util.Res;
import com.standin.gameserver.GameServer;
import com.standin.gameserver.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The SDK's account jobs (register, forgotten and changed passwords, binding), against the stand-in game server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static void type(Activity page, String... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            SdkDriver.<EditText>view(page, idsAndTexts[i]).setText(idsAndTexts[i + 1]);
        }
    }

    @Test
    public void registerANewAccount() {
        SdkDriver sdk = new SdkDriver("action.login");
        Activity register = sdk.loginMain("main_login_button_register");
        type(register, "register_input_account", "newbie", "register_input_pwd", "secret123");
        view(register, "register_button_register").performClick();
        assertEquals(Res.getString("account_invalid_email"), SdkDriver.alert());

        type(register, "register_input_account", "newbie@example.com", "register_input_pwd", "short");
        view(register, "register_button_register").performClick();
        assertEquals(Res.getString("pwd_invalid_length"), SdkDriver.alert());

        type(register, "register_input_pwd", "secret123");
        view(register, "register_button_register").performClick();
        sdk.page();                                              // BlackDialogPage
        sdk.later(3000);
        assertEquals("[action.login 1 type.common,newbie@example.com,secret123,1]", sdk.calls.toString());
        assertEquals(BillingEncode.MD5("secret123"), GameServer.account("newbie@example.com").pwdMd5);
        assertEquals("newbie@example.com", AccountManager.getAccountList().getAll().get(0).getAccount());
    }

    @Test
    public void registerTakesTheSuggestedName() {
        SdkDriver sdk = new SdkDriver("action.login");
        BillingService.setVersion(BillingVersion.BUTTERFLY_GOOGLE);
        Activity register = sdk.loginMain("main_login_button_register");
        SdkDriver.await(() -> SdkDriver.<EditText>view(register, "register_input_account").length() > 0);
        String name = SdkDriver.<EditText>view(register, "register_input_account").getText().toString();
        type(register, "register_input_pwd", "secret123");
        view(register, "register_button_register").performClick();
        sdk.page();
        sdk.later(3000);
        assertEquals("[action.login 1 type.common," + name + ",secret123,1]", sdk.calls.toString());
        assertNotNull(GameServer.account(name));
    }

    /** LoginPage → ForgetPwdPage with the account checked. */
    private static Activity forgetPwd(SdkDriver sdk, String account) {
        Activity login = sdk.loginMain("main_login_button_login");
        view(login, "login_button_forget_pwd").performClick();
        Activity forget = sdk.page();
        type(forget, "forget_pwd_input_account", account);
        view(forget, "forget_pwd_button_check").performClick();
        SdkDriver.await(() -> view(forget, "forget_pwd_layout").isShown());
        return forget;
    }

    /** ForgetPwdPage2: the code and the new password; back on LoginPage, which then signs in. */
    private static void resetAndSignIn(SdkDriver sdk, Activity reset, String account, String code) {
        type(reset, "forget_pwd_input_captcha", code, "forget_pwd_input_pwd", "newpass99", "forget_pwd_input_pwd2", "newpass99");
        view(reset, "forget_pwd_button").performClick();
        Activity login = sdk.page();
        assertEquals(BillingEncode.MD5("newpass99"), GameServer.account(account).pwdMd5);
        view(login, "login_button_login").performClick();
        sdk.page();
        sdk.later(3000);
        assertEquals("[action.login 1 type.common," + account + ",newpass99,0]", sdk.calls.toString());
    }

    @Test
    public void forgotPasswordByEmail() {
        SdkDriver sdk = new SdkDriver("action.login");
        BillingService.setVersion(BillingVersion.BUTTERFLY_GOOGLE);  // asks the e-mail query path
        GameServer.addAccount("forgetful@example.com", "oldpass11");
        State.Account account = GameServer.account("forgetful@example.com");
        account.email = "mailbox@example.com";
        account.emailBound = true;
        Activity forget = forgetPwd(sdk, "forgetful@example.com");
        view(forget, "forget_pwd_button").performClick();
        Activity reset = sdk.page();
        resetAndSignIn(sdk, reset, "forgetful@example.com", GameServer.lastEmailCode("mailbox@example.com"));
    }

    @Test
    public void forgotPasswordByMobile() {
        SdkDriver sdk = new SdkDriver("action.login");
        BillingService.setBindMobileVisible(true);
        try {
            GameServer.addAccount("mobileuser@example.com", "oldpass11");
            State.Account account = GameServer.account("mobileuser@example.com");
            account.mobile = "912345678";
            account.mobileBound = true;
            Activity forget = forgetPwd(sdk, "mobileuser@example.com");
            view(forget, "forget_pwd_button").performClick();
            Activity reset = sdk.page();
            resetAndSignIn(sdk, reset, "mobileuser@example.com", GameServer.lastSmsCode("912345678"));
        } finally {
            BillingService.setBindMobileVisible(false);
        }
    }

    @Test
    public void modifyPasswordFromTheUserCentre() {
        SdkDriver sdk = new SdkDriver("action.modify.pwd");
        GameServer.addAccount("changer@example.com", "oldpass11");
        GameServer.account("changer@example.com").emailBound = true;
        sdk.signIn("changer@example.com", "oldpass11");
        BillingService.userCenterButton(sdk.game, null, sdk.callback);
        ListView rows = view(sdk.page(), "user_center_list_view");
        SdkDriver.await(() -> rows.getCount() > 0);
        rows.performItemClick(null, 2, 2);                      // mobile, e-mail, password, service, feedback
        Activity modify = sdk.page();
        type(modify, "modify_pwd_input_old_pwd", "wrongpass", "modify_pwd_input_new_pwd1", "newpass22",
                "modify_pwd_input_new_pwd2", "newpass22");
        view(modify, "modify_pwd_button").performClick();
        SdkDriver.await(() -> "old password is wrong".equals(ShadowToast.getTextOfLatestToast()));

        type(modify, "modify_pwd_input_old_pwd", "oldpass11");
        view(modify, "modify_pwd_button").performClick();
        sdk.page();                                              // back on the user centre
        assertEquals("[action.modify.pwd 1 newpass22]", sdk.calls.toString());
        assertEquals(BillingEncode.MD5("newpass22"), GameServer.account("changer@example.com").pwdMd5);
        assertEquals("newpass22", AccountManager.getCurrentAccount().getPwd());
    }

    @Test
    public void guestChangesItsPasswordWithoutPages() {
        SdkDriver sdk = new SdkDriver("action.modify.pwd");
        sdk.signIn(null, null);
        Account guest = AccountManager.getCurrentAccount();
        BillingService.visitorsModelChangePasswords(sdk.game, guest.getPwd(), sdk.callback);
        BillingService.visitorsModelChangePasswords(sdk.game, "newpass33", sdk.callback);
        SdkDriver.await(() -> sdk.calls.size() == 2);
        assertEquals("[action.modify.pwd 0 can not equals old password, action.modify.pwd 1 newpass33]", sdk.calls.toString());
        assertEquals(BillingEncode.MD5("newpass33"), GameServer.account(guest.getAccount()).pwdMd5);
    }

    @Test
    public void guestUpgradesFromTheBlackDialog() {
        SdkDriver sdk = new SdkDriver("action.login", "action.bind.account");
        BillingService.setVisitorBtnShow(true);
        Activity black = sdk.loginMain("main_login_button_random_register");
        Account guest = AccountManager.getRandomAccount();
        String name = guest.getAccount();
        String pwd = guest.getPwd();
        view(black, "black_dialog_button").performClick();
        Activity bind = sdk.page();
        type(bind, "bind_account_input_account", "upgraded@example.com", "bind_account_input_pwd", "upgrade44");
        view(bind, "bind_account_button").performClick();
        sdk.page();                                              // BlackDialogPage again
        sdk.later(3000);
        assertEquals("[action.bind.account 1 upgraded@example.com,upgrade44," + name + "," + pwd
                + ", action.login 1 type.common,upgraded@example.com,upgrade44,0]", sdk.calls.toString());
        assertEquals(GameServer.account(name).aid, GameServer.account("upgraded@example.com").aid);
    }

    @Test
    public void guestUpgradeGoesThroughTheHomePassport() {
        SdkDriver sdk = new SdkDriver("action.bind.account");
        sdk.signIn(null, null);
        Account guest = AccountManager.getCurrentAccount();
        String name = guest.getAccount();
        String pwd = guest.getPwd();
        GameServer.addHomeAccount(name);
        GameServer.addHomeAccount("taken@example.com");
        BillingService.setBindAccountHome(true);
        try {
            BillingService.upgradeAccountInfo(sdk.game, sdk.callback);
            Activity bind = sdk.page();
            type(bind, "bind_account_input_account", "taken@example.com", "bind_account_input_pwd", "upgrade55");
            view(bind, "bind_account_button").performClick();
            SdkDriver.await(() -> "account already exists".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(GameServer.account(name).alias);

            type(bind, "bind_account_input_account", "homebound@example.com");
            view(bind, "bind_account_button").performClick();
            SdkDriver.await(() -> !sdk.calls.isEmpty());
        } finally {
            BillingService.setBindAccountHome(false);
        }
        assertEquals("homebound@example.com", GameServer.account(name).alias);
        assertEquals("[action.bind.account 1 homebound@example.com,upgrade55," + name + "," + pwd + "]", sdk.calls.toString());
    }

    @Test
    public void migrationHomeAddsTheAccountInfo() {
        SdkDriver sdk = new SdkDriver("action.login");
        BillingService.setOverseasMigrationHome(true);
        try {
            Activity login = sdk.loginMain("main_login_button_login");
            type(login, "login_input_account", "migrant@example.com", "login_input_pwd", "secret123");
            view(login, "login_button_login").performClick();
            sdk.page();
            sdk.later(3000);
            SdkDriver.await(() -> !sdk.calls.isEmpty());
        } finally {
            BillingService.setOverseasMigrationHome(false);
        }
        assertEquals("[action.login 1 type.common,migrant@example.com,secret123,0,#snailforeign_gmid"
                + BillingEncode.MD5("secret123") + "|" + BillingUtil.getUUID() + ",migrant@example.com]", sdk.calls.toString());
    }

    @Test
    public void checkWhichThirdPartyAccountsAreBound() {
        SdkDriver sdk = new SdkDriver("action.bind.third.check");
        GameServer.addAccount("linked@example.com", "secret123");
        GameServer.account("linked@example.com").thirdParty.put("facebook", "fb-1");
        sdk.signIn("linked@example.com", "secret123");
        BillingService.checkCurrentAccountBindThird(sdk.game, sdk.callback);
        SdkDriver.await(() -> !sdk.calls.isEmpty());
        assertEquals("[action.bind.third.check 1 0,1,0]", sdk.calls.toString());
    }
}
