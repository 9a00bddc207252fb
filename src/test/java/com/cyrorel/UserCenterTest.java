package com.cyrorel;

import static com.cyrorel.SdkDriver.account;
import static com.cyrorel.SdkDriver.alert;
import static com.cyrorel.SdkDriver.await;
import static com.cyrorel.SdkDriver.click;
import static com.cyrorel.SdkDriver.type;
import static com.cyrorel.SdkDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.feedback.FeedbackFile;
import com.cyrorel.page.view.FloatView;
import com.cyrorel.page.view.UserCenterAdapter;
import com.cyrorel.util.BillingStringUtil;
import com.cyrorel.util.Res;
import com.cyrorel.utils.ResUtil;
import com.standin.gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The user centre and the pages it opens, entered as the game does, against the stand-in game server. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /** Opens the user centre and waits for its rows. */
    private static ListView userCentre(SdkDriver sdk) {
        // The game passes null for this argument; the page that opens is the user centre.
        BillingService.userCenterButton(sdk.game, null, sdk.callback);
        return rowsOf(sdk.page());
    }

    /**
     * The rows arrive after the page opens, so callers wait for at least one before reading them.
     * An empty list would wait forever.
     */
    private static ListView rowsOf(Activity page) {
        ListView rows = view(page, "user_center_list_view");
        await(() -> rows.getCount() > 0);
        return rows;
    }

    /** Each row as its label's resource name, with "=" and the value it shows, if any. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            UserCenterAdapter.AdapterData row = (UserCenterAdapter.AdapterData) list.getAdapter().getItem(i);
            // Drops the first 8 characters of the entry name, the prefix every label carries, so a
            // row reads as the name Res.getString takes. A bound value is appended after "=".
            rows.add(list.getResources().getResourceEntryName(row.textId).substring(8) + (row.text2 == null ? "" : "=" + row.text2));
        }
        return rows;
    }

    private static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void userCentreRowsFollowTheAccount() {
        SdkDriver sdk = new SdkDriver();
        sdk.signIn(null);
        ListView guestRows = userCentre(sdk);
        // A guest sees the account row first, and clicking it opens the bind-account page.
        assertEquals("[user_center_text_account, service_title, feedback_title]", rows(guestRows).toString());
        guestRows.performItemClick(null, 0, 0);
        assertEquals(Res.getString("bind_account_title"), SdkDriver.<TextView>view(sdk.page(), "title_text").getText().toString());

        // Logs out before the next sign-in, so the rows are built for the new account.
        BillingService.logout(sdk.game);
        sdk.signIn(account("rows@example.com", "box3@example.com", null));
        String notBound = "=" + Res.getString("bind_text_not_bind");
        // The email row shows the address as showEmail masks it. The mobile row shows the
        // not-bound text because no number was given.
        assertEquals("[user_center_text_mobile" + notBound + ", user_center_text_email=" + BillingStringUtil.showEmail("box3@example.com")
                + ", modify_pwd_title, service_title, feedback_title]", rows(userCentre(sdk)).toString());

        // A third-party sign-in leaves its account current (as LoginGoogle does); the game gives the aid.
        BillingService.setBindAccountVisible(true);
        // Only with setBindAccountVisible(true) does a third-party account get the account row. It
        // has no email row and no password row.
        Account google = new Account();
        google.setType("type.google");
        google.setAccount("Google Player");
        AccountManager.setCurrentAccount(google);
        // The account id comes from the game, not from the sign-in.
        BillingService.setAccountId(sdk.game, "20000001");
        assertEquals("[user_center_text_account, user_center_text_mobile" + notBound + ", service_title, feedback_title]",
                rows(userCentre(sdk)).toString());
    }

    @Test
    public void bindEmail() {
        // The driver is given the callback actions to record. A call is recorded as "action result
        // payload".
        SdkDriver sdk = new SdkDriver("action.bind.email");
        sdk.signIn(account("mailer@example.com", null, null));
        BillingService.bindEmailButton(sdk.game, sdk.callback);
        Activity page = sdk.page();
        // A malformed address is refused with an alert before any code is sent.
        type(page, "bind_email_input", "not-an-address");
        click(page, "bind_email_button_captcha");
        assertEquals(Res.getString("account_invalid_email"), alert());

        type(page, "bind_email_input", "box4@example.com");
        click(page, "bind_email_button_captcha");
        // Once the code is sent, the address and its send button are disabled, so the code stays
        // tied to the address it went to.
        await(() -> view(page, "bind_email_button").isShown());
        assertFalse(view(page, "bind_email_input").isEnabled() || view(page, "bind_email_button_captcha").isEnabled());
        type(page, "bind_email_input_captcha", "wrong");
        click(page, "bind_email_button");
        // A wrong code leaves the binding undone; the server's message is shown as a toast.
        await(() -> "verification code is wrong".equals(ShadowToast.getTextOfLatestToast()));

        // The code the server mailed to this address.
        type(page, "bind_email_input_captcha", GameServer.lastEmailCode("box4@example.com"));
        click(page, "bind_email_button");
        await(() -> !sdk.calls.isEmpty());
        // The callback carries the newly bound address.
        assertEquals("[action.bind.email 1 box4@example.com]", sdk.calls.toString());
        assertTrue(GameServer.account("mailer@example.com").emailBound);
    }

    @Test
    public void bindCheckAndChangeMobile() {
        SdkDriver sdk = new SdkDriver("action.bind.mobile", "action.check.bind.mobile");
        sdk.signIn(account("mover@example.com", null, null));
        // This first check records the unbound state "0,0,null", so the list below starts with it.
        BillingService.checkBindMobile(sdk.game, sdk.callback);
        await(() -> !sdk.calls.isEmpty());
        userCentre(sdk).performItemClick(null, 0, 0);
        Activity bind = sdk.page();                              // BindMobilePage
        TextView nation = view(bind, "bind_nation_support");
        // The nation list loads asynchronously; the popup is empty until it has.
        await(() -> nation.length() > 0);
        click(bind, "bind_nation_button_popup");
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Position 2 of the popup is the nation the next line expects.
        popup.<ListView>findViewById(Res.getViewId("login_popup_listview")).performItemClick(null, 2, 2);
        assertEquals("Japan(+81)", nation.getText().toString());
        type(bind, "bind_mobile_input", "80012345");
        click(bind, "bind_mobile_button_captcha");
        await(() -> view(bind, "bind_mobile_button").isShown());
        type(bind, "bind_mobile_input_captcha", GameServer.lastSmsCode("80012345"));
        click(bind, "bind_mobile_button");
        // Binding returns to the user centre, where row 0 now holds the number.
        ListView rows = rowsOf(sdk.page());                      // the user centre, given the number
        // The row shows the number with the picked nation's code: "+81" + "80012345".
        assertEquals("user_center_text_mobile=" + BillingStringUtil.showMobile("+8180012345"), rows(rows).get(0));
        BillingService.checkBindMobile(sdk.game, sdk.callback);
        // Three calls: the first check, the bind, and this check, which now reports the number.
        await(() -> sdk.calls.size() == 3);
        assertEquals("[action.check.bind.mobile 1 0,0,null, action.bind.mobile 1 80012345, action.check.bind.mobile 1 0,1,80012345]",
                sdk.calls.toString());

        rows.performItemClick(null, 0, 0);
        // The old number is confirmed with a code, and only then is the new number entered.
        Activity change = sdk.page();                            // BindMobileChangePage: old number, then the new one
        click(change, "bind_mobile_change_button1");
        click(change, "bind_mobile_change_button_captcha2");
        // The send button turns disabled while it counts down, which shows the code was sent.
        await(() -> !view(change, "bind_mobile_change_button_captcha2").isEnabled());  // sent, counting down
        type(change, "bind_mobile_change_input_captcha2", GameServer.lastSmsCode("80012345"));
        click(change, "bind_mobile_change_button2");
        await(() -> SdkDriver.<TextView>view(change, "bind_mobile_change_nation_support").length() > 0);
        type(change, "bind_mobile_change_input", "955555555");
        click(change, "bind_mobile_change_button_captcha3");
        // No nation is picked on this step, so the number is shown below with +886.
        await(() -> GameServer.lastSmsCode("955555555") != null);
        type(change, "bind_mobile_change_input_captcha3", GameServer.lastSmsCode("955555555"));
        click(change, "bind_mobile_change_button3");
        assertEquals("user_center_text_mobile=" + BillingStringUtil.showMobile("+886955555555"), rows(rowsOf(sdk.page())).get(0));
        // The server keeps the number without its nation code.
        assertEquals("955555555", GameServer.account("mover@example.com").mobile);
    }

    /** With no nation to offer (none in the list, or no supportNational block), both mobile pages back out. */
    @Test
    public void mobilePagesBackOutWithoutNations() {
        SdkDriver sdk = new SdkDriver();
        sdk.signIn(account("nonation@example.com", null, null));
        // This second account is created with a bound number, so its row 0 opens the change page
        // instead of the bind page.
        account("nonation2@example.com", null, "911111111");
        try {
            for (boolean answered : new boolean[]{true, false}) {
                // The two passes cover an empty nation list and no nation block at all.
                GameServer.setNationSupport(answered, false);
                userCentre(sdk).performItemClick(null, 0, 0);
                sdk.page();                                      // BindMobilePage
                rowsOf(sdk.page());                              // back on the user centre
            }
            BillingService.logout(sdk.game);
            sdk.signIn("nonation2@example.com");
            for (boolean answered : new boolean[]{true, false}) {
                GameServer.setNationSupport(answered, false);
                userCentre(sdk).performItemClick(null, 0, 0);
                Activity change = sdk.page();                    // BindMobileChangePage
                click(change, "bind_mobile_change_button1");
                click(change, "bind_mobile_change_button_captcha2");
                await(() -> !view(change, "bind_mobile_change_button_captcha2").isEnabled());
                type(change, "bind_mobile_change_input_captcha2", GameServer.lastSmsCode("911111111"));
                click(change, "bind_mobile_change_button2");
                // The new-number step closes instead of showing, and the user centre's rows come
                // back.
                rowsOf(sdk.page());                              // the new number's step backs out
            }
        } finally {
            // Nations are restored even on failure, because the server's setting outlives this
            // test.
            GameServer.setNationSupport(true, true);
        }
    }

    @Test
    public void customerServiceWritesAMail() {
        SdkDriver sdk = new SdkDriver();
        BillingService.customServiceButton(sdk.game);
        // Row 0 of the service page writes a mail to the configured service address.
        SdkDriver.<ListView>view(sdk.page(), "service_list_view").performItemClick(null, 0, 0);
        Intent mail = nextIntent();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + ResUtil.getString("cyrorel_config_service"), mail.getDataString());
    }

    @Test
    public void protocolOpensInTheWebView() {
        SdkDriver sdk = new SdkDriver();
        sdk.signIn(null);
        // With this game id, a guest gets only the service and protocol rows.
        BillingService.setGameId("73");
        ListView rows = userCentre(sdk);
        assertEquals("[service_title, user_center_text_protocol]", rows(rows).toString());
        // Row 1 loads the configured protocol address in the SDK's web view.
        rows.performItemClick(null, 1, 1);
        WebView web = view(sdk.page(), "webview");
        assertEquals(ResUtil.getString("cyrorel_config_register_protocol"), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void floatingIconOpensItsEntries() {
        SdkDriver sdk = new SdkDriver();
        sdk.signIn(account("floater@example.com", null, null));
        Bundle extra = new Bundle();
        // One flag per entry: entries 0, 1 and 4 are shown, which gives three children.
        extra.putIntArray(BillingService.EXTRA_KEY_IS_FLOAT_BUTTON_VISIBLE, new int[]{1, 1, 0, 0, 1});
        // Only entry 4 opens in the browser; the others open in the SDK's web view.
        extra.putIntArray(BillingService.EXTRA_KEY_IS_FLOAT_URL_IN_BROWSER, new int[]{0, 0, 0, 0, 1});
        BillingService.userCenterFloatViewShow(sdk.game, extra, sdk.callback);
        ViewGroup decor = (ViewGroup) sdk.game.getWindow().getDecorView();
        // The icon is the last view added to the game's decor view.
        FloatView icon = (FloatView) decor.getChildAt(decor.getChildCount() - 1);
        ViewGroup entries = (ViewGroup) icon.getChildAt(1);
        assertEquals(3, entries.getChildCount());               // user centre, url 1, url 4

        // Clicking the icon opens the entries before they are clicked.
        icon.getChildAt(0).performClick();
        entries.getChildAt(0).performClick();
        rowsOf(sdk.page());
        entries.getChildAt(1).performClick();
        WebView web = view(sdk.page(), "webview");
        assertEquals(ResUtil.getString("cyrorel_float_url1"), shadowOf(web).getLastLoadedUrl());
        entries.getChildAt(2).performClick();
        Intent browser = nextIntent();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(ResUtil.getString("cyrorel_float_url4"), browser.getDataString());

        // Dismiss only hides the icon; destroy removes it from the window.
        BillingService.userCenterFloatViewDismiss(sdk.game);
        assertEquals(View.GONE, icon.getVisibility());
        BillingService.userCenterFloatViewDestory(sdk.game);
        assertNull(icon.getParent());
    }

    @Test
    public void feedbackUploadsTheCollectedFailures() {
        SdkDriver sdk = new SdkDriver("action.create.order");
        // Storage is marked mounted before anything is collected into the feedback file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        sdk.signIn(account("payer@example.com", "box5@example.com", null));
        BillingService.createOrderAbroad(sdk.game, "100", "feedback.gems", "0.99", "Gems", "USD", "10", null, sdk.callback);
        await(() -> !sdk.calls.isEmpty());
        // The order id is the payload after "action.create.order 1 ".
        String order = sdk.calls.get(0).substring("action.create.order 1 ".length());
        // The billing client reports a paid purchase until this is reset in the finally block.
        BillingClient.setPaysForTest(true);
        // With the server down, saving the purchase fails and the failure is written to the
        // feedback file. The server is restarted for later tests.
        GameServer.stop();                                       // the purchase can't be saved
        try {
            BillingService.paymentAbroad(sdk.game, order, sdk.callback);
            sdk.page();                                          // GooglePlayPage
            await(() -> new FeedbackFile().getFile().contains("googleplay snail save fail"));
        } finally {
            BillingClient.setPaysForTest(false);
            GameServer.start();
        }
        // For this account the rows are mobile, email, password, service and feedback, so feedback
        // is position 4.
        userCentre(sdk).performItemClick(null, 4, 4);
        await(() -> Res.getString("feedback_text_success_content").equals(alert()));
        Map<String, String> sent = GameServer.feedbacks().get(GameServer.feedbacks().size() - 1);
        assertTrue(sent.get("extend_data").contains(order));
        // "acount" is the key as the server receives it.
        assertEquals("payer@example.com", sent.get("acount"));
        ShadowDialog.getLatestDialog().findViewById(Res.getViewId("alert_dialog_button_positive")).performClick();
        // Confirming the success alert empties the collected failures.
        assertEquals("", new FeedbackFile().getFile());
    }
}
