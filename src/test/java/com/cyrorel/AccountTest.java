package com.cyrorel;

import static com.cyrorel.SdkDriver.account;
import static com.cyrorel.SdkDriver.alert;
import static com.cyrorel.SdkDriver.await;
import static com.cyrorel.SdkDriver.click;
import static com.cyrorel.SdkDriver.type;
import static com.cyrorel.SdkDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.util.BillingUtil;
import com.cyrorel.util.Res;
import com.standin.gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The SDK's account jobs (register, passwords, guest upgrade, migration), against the stand-in game server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Passes once the latest toast reads exactly text, even if that toast came from an earlier
     * step.
     */
    private static void toast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registerANewAccount() {
        // sdk.calls collects the callbacks of the named actions, each written as "action code
        // data".
        SdkDriver sdk = new SdkDriver("action.login");
        Activity register = sdk.loginMain("main_login_button_register");
        // First a name that is not an e-mail, then a password too short; each is refused by an
        // alert and nothing is reported.
        type(register, "register_input_account", "newbie", "register_input_pwd", "secret123");
        click(register, "register_button_register");
        assertEquals(Res.getString("account_invalid_email"), alert());
        type(register, "register_input_account", "newbie@example.com", "register_input_pwd", "short");
        click(register, "register_button_register");
        assertEquals(Res.getString("pwd_invalid_length"), alert());

        type(register, "register_input_pwd", "secret123");
        click(register, "register_button_register");
        sdk.page();                                              // BlackDialogPage
        // Runs past the 3 s delay after which the callback arrives.
        sdk.later(3000);
        // The last field is 1 for a new account; sign-ins end in 0, see resetAndSignIn.
        assertEquals("[action.login 1 type.common,newbie@example.com,secret123,1]", sdk.calls.toString());
        // The server keeps the password as its MD5.
        assertEquals(BillingEncode.MD5("secret123"), GameServer.account("newbie@example.com").pwdMd5);
        assertEquals("newbie@example.com", AccountManager.getAccountList().getAll().get(0).getAccount());
    }

    @Test
    public void registerTakesTheSuggestedName() {
        SdkDriver sdk = new SdkDriver("action.login");
        // This version fills in a suggested name, so the test waits for it instead of typing one.
        BillingService.setVersion(BillingVersion.BUTTERFLY_GOOGLE);
        Activity register = sdk.loginMain("main_login_button_register");
        TextView name = view(register, "register_input_account");
        await(() -> name.length() > 0);
        type(register, "register_input_pwd", "secret123");
        click(register, "register_button_register");
        sdk.page();
        sdk.later(3000);
        assertEquals("[action.login 1 type.common," + name.getText() + ",secret123,1]", sdk.calls.toString());
        assertEquals(BillingEncode.MD5("secret123"), GameServer.account(name.getText().toString()).pwdMd5);
    }

    /** Without the black dialog, a register or sign-in whose page pauses within the 3 s delay reports once it resumes. */
    @Test
    public void registerAndSignInPausedInTheirDelayReportOnResume() {
        SdkDriver sdk = new SdkDriver("action.login");
        // Turned back on in finally so later tests keep the black dialog.
        BillingService.setBlackDialogShow(false);
        try {
            Activity register = sdk.loginMain("main_login_button_register");
            type(register, "register_input_account", "pauser@example.com", "register_input_pwd", "secret123");
            click(register, "register_button_register");
            // The register is accepted once its account is cached; pausing from here falls within
            // the 3 s delay.
            await(() -> DataCache.getInstance().blackDialogAccount != null
                    && "pauser@example.com".equals(DataCache.getInstance().blackDialogAccount.account.getAccount()));
            pauseAndResume(sdk, register);
            BillingService.logout(sdk.game);
            Activity login = sdk.loginMain("main_login_button_login");
            type(login, "login_input_account", "pauser@example.com", "login_input_pwd", "secret123");
            click(login, "login_button_login");
            pauseAndResume(sdk, login);
        } finally {
            BillingService.setBlackDialogShow(true);
        }
        // One report each, register then sign-in, though each page paused within its delay.
        assertEquals("[action.login 1 type.common,pauser@example.com,secret123,1, "
                + "action.login 1 type.common,pauser@example.com,secret123,0]", sdk.calls.toString());
    }

    private static void pauseAndResume(SdkDriver sdk, Activity page) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(page);
        // 1 s paused, shorter than the 3 s delay; then 3 s more so the delay ends while resumed.
        sdk.later(1000);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(page);
        sdk.later(3000);
    }

    /** LoginPage → ForgetPwdPage: the account checked, the way chosen by the server's answer, the code sent. */
    private static Activity forgetPwd(SdkDriver sdk, String account) {
        click(sdk.loginMain("main_login_button_login"), "login_button_forget_pwd");
        Activity forget = sdk.page();
        type(forget, "forget_pwd_input_account", account);
        click(forget, "forget_pwd_button_check");
        await(() -> view(forget, "forget_pwd_layout").isShown());
        click(forget, "forget_pwd_button");
        return sdk.page();                                       // ForgetPwdPage2
    }

    /** ForgetPwdPage2: the code and the new password; back on LoginPage, which then signs in. */
    private static void resetAndSignIn(SdkDriver sdk, Activity reset, String account, String code) {
        type(reset, "forget_pwd_input_captcha", code, "forget_pwd_input_pwd", "newpass99", "forget_pwd_input_pwd2", "newpass99");
        click(reset, "forget_pwd_button");
        // LoginPage comes back with the account and the new password filled in, so it is clicked
        // without typing.
        click(sdk.page(), "login_button_login");
        // The server has the new password as soon as the reset is done, before the sign-in
        // reports.
        assertEquals(BillingEncode.MD5("newpass99"), GameServer.account(account).pwdMd5);
        sdk.page();
        sdk.later(3000);
        assertEquals("[action.login 1 type.common," + account + ",newpass99,0]", sdk.calls.toString());
    }

    @Test
    public void forgotPasswordByEmail() {
        SdkDriver sdk = new SdkDriver("action.login");
        BillingService.setVersion(BillingVersion.BUTTERFLY_GOOGLE);  // the e-mail query of these versions
        // Only an e-mail is bound, so the code goes to box1.
        Activity reset = forgetPwd(sdk, account("forgetful@example.com", "box1@example.com", null));
        resetAndSignIn(sdk, reset, "forgetful@example.com", GameServer.lastEmailCode("box1@example.com"));
    }

    @Test
    public void forgotPasswordByMobile() {
        SdkDriver sdk = new SdkDriver("action.login");
        // Turned on for the mobile way; turned off again in finally for the other tests.
        BillingService.setBindMobileVisible(true);
        try {
            // Only a mobile is bound, so the code is sent by SMS.
            Activity reset = forgetPwd(sdk, account("mobileuser@example.com", null, "912345678"));
            resetAndSignIn(sdk, reset, "mobileuser@example.com", GameServer.lastSmsCode("912345678"));
        } finally {
            BillingService.setBindMobileVisible(false);
        }
    }

    @Test
    public void modifyPasswordFromTheUserCentre() {
        SdkDriver sdk = new SdkDriver("action.modify.pwd");
        // The old password is secret123, as typed below.
        sdk.signIn(account("changer@example.com", "box2@example.com", null));
        BillingService.userCenterButton(sdk.game, null, sdk.callback);
        ListView rows = view(sdk.page(), "user_center_list_view");
        await(() -> rows.getCount() > 0);
        rows.performItemClick(null, 2, 2);                      // mobile, e-mail, password, service, feedback
        Activity modify = sdk.page();
        type(modify, "modify_pwd_input_old_pwd", "wrongpass", "modify_pwd_input_new_pwd1", "newpass22",
                "modify_pwd_input_new_pwd2", "newpass22");
        click(modify, "modify_pwd_button");
        // A wrong old password reports nothing; calls holds only the success below.
        toast("old password is wrong");

        type(modify, "modify_pwd_input_old_pwd", "secret123");
        click(modify, "modify_pwd_button");
        ListView back = view(sdk.page(), "user_center_list_view");   // back on the user centre,
        await(() -> back.getCount() > 0);                        // whose query ends in this test
        assertEquals("[action.modify.pwd 1 newpass22]", sdk.calls.toString());
        assertEquals(BillingEncode.MD5("newpass22"), GameServer.account("changer@example.com").pwdMd5);
        // The locally stored current account takes the new password too.
        assertEquals("newpass22", AccountManager.getCurrentAccount().getPwd());
    }

    @Test
    public void guestChangesItsPasswordWithoutPages() {
        SdkDriver sdk = new SdkDriver("action.modify.pwd");
        sdk.signIn(null);
        Account guest = AccountManager.getCurrentAccount();
        // The first change repeats the old password and is refused with 0; the second succeeds
        // with 1.
        BillingService.visitorsModelChangePasswords(sdk.game, guest.getPwd(), sdk.callback);
        BillingService.visitorsModelChangePasswords(sdk.game, "newpass33", sdk.callback);
        // Both run without pages; wait for both answers before checking their order.
        await(() -> sdk.calls.size() == 2);
        assertEquals("[action.modify.pwd 0 can not equals old password, action.modify.pwd 1 newpass33]", sdk.calls.toString());
        assertEquals(BillingEncode.MD5("newpass33"), GameServer.account(guest.getAccount()).pwdMd5);
    }

    @Test
    public void guestUpgradesFromTheBlackDialog() {
        SdkDriver sdk = new SdkDriver("action.login", "action.bind.account");
        BillingService.setVisitorBtnShow(true);
        Activity black = sdk.loginMain("main_login_button_random_register");
        Account guest = AccountManager.getRandomAccount();
        // Taken before the upgrade: the bind report gives the old name and password after the new
        // ones.
        String before = guest.getAccount() + "," + guest.getPwd();
        click(black, "black_dialog_button");
        Activity bind = sdk.page();
        type(bind, "bind_account_input_account", "upgraded@example.com", "bind_account_input_pwd", "upgrade44");
        click(bind, "bind_account_button");
        sdk.page();                                              // BlackDialogPage again
        sdk.later(3000);
        // The bind report comes first, then a sign-in with the new account ending in 0.
        assertEquals("[action.bind.account 1 upgraded@example.com,upgrade44," + before
                + ", action.login 1 type.common,upgraded@example.com,upgrade44,0]", sdk.calls.toString());
        // The guest's aid is kept: the account is renamed, not made anew.
        assertEquals(guest.getAid(), GameServer.account("upgraded@example.com").aid);
    }

    @Test
    public void guestUpgradeGoesThroughTheHomePassport() {
        SdkDriver sdk = new SdkDriver("action.bind.account");
        sdk.signIn(null);
        Account guest = AccountManager.getCurrentAccount();
        String name = guest.getAccount();
        String before = name + "," + guest.getPwd();
        GameServer.addHomeAccount(name);
        GameServer.addHomeAccount("taken@example.com");
        BillingService.setBindAccountHome(true);
        try {
            BillingService.upgradeAccountInfo(sdk.game, sdk.callback);
            Activity bind = sdk.page();                          // BindAccountPage2
            type(bind, "bind_account_input_account", "taken@example.com", "bind_account_input_pwd", "upgrade55");
            click(bind, "bind_account_button");
            toast("account already exists");
            // Refused before any change: the guest's home account still has no alias.
            assertNull(GameServer.account(name).alias);

            // Only the account is typed again; upgrade55 stays in the password field.
            type(bind, "bind_account_input_account", "homebound@example.com");
            click(bind, "bind_account_button");
            await(() -> !sdk.calls.isEmpty());
        } finally {
            BillingService.setBindAccountHome(false);
        }
        assertEquals("[action.bind.account 1 homebound@example.com,upgrade55," + before + "]", sdk.calls.toString());
        // The home passport keeps the guest account and records the new name as its alias.
        assertEquals("homebound@example.com", GameServer.account(name).alias);
    }

    @Test
    public void migrationHomeAddsTheAccountInfo() {
        SdkDriver sdk = new SdkDriver("action.login");
        BillingService.setOverseasMigrationHome(true);
        try {
            Activity login = sdk.loginMain("main_login_button_login");
            type(login, "login_input_account", "migrant@example.com", "login_input_pwd", "secret123");
            click(login, "login_button_login");
            sdk.page();
            sdk.later(3000);
            // The report adds, after ",0", the gmid tag with the password's MD5 and the device
            // UUID joined by "|", then the account name.
            await(() -> !sdk.calls.isEmpty());
        } finally {
            BillingService.setOverseasMigrationHome(false);
        }
        // the home passport has no such account (13101): the name given is kept
        assertEquals("[action.login 1 type.common,migrant@example.com,secret123,0,#snailforeign_gmid"
                + BillingEncode.MD5("secret123") + "|" + BillingUtil.getUUID() + ",migrant@example.com]", sdk.calls.toString());
    }

    @Test
    public void checkWhichThirdPartyAccountsAreBound() {
        SdkDriver sdk = new SdkDriver("action.bind.third.check");
        sdk.signIn(account("linked@example.com", null, null));
        // Only Facebook is bound on the server.
        GameServer.account("linked@example.com").thirdParty.put("facebook", "fb-1");
        BillingService.checkCurrentAccountBindThird(sdk.game, sdk.callback);
        await(() -> !sdk.calls.isEmpty());
        // One flag per third party; only the second, the Facebook one bound above, is 1.
        assertEquals("[action.bind.third.check 1 0,1,0]", sdk.calls.toString());
    }
}
