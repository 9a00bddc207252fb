package com.cyrorel;

import static com.cyrorel.SdkDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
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
import com.standin.gameserver.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The user centre and the pages it opens, entered as the game does, against the stand-in game server. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    private static void type(Activity page, String id, String text) {
        SdkDriver.<EditText>view(page, id).setText(text);
    }

    /** Opens the user centre and waits for its rows. */
    private static ListView userCentre(SdkDriver sdk) {
        BillingService.userCenterButton(sdk.game, null, sdk.callback);
        ListView rows = view(sdk.page(), "user_center_list_view");
        SdkDriver.await(() -> rows.getCount() > 0);
        return rows;
    }

    /** Each row as its label's resource name, with "=" and the value it shows, if any. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            UserCenterAdapter.AdapterData row = (UserCenterAdapter.AdapterData) list.getAdapter().getItem(i);
            rows.add(list.getResources().getResourceEntryName(row.textId).substring(8) + (row.text2 == null ? "" : "=" + row.text2));
        }
        return rows;
    }

    private static String account(String name, String email, String mobile) {
        GameServer.addAccount(name, "secret123");
        State.Account account = GameServer.account(name);
        account.email = email;
        account.emailBound = email != null;
        account.mobile = mobile;
        account.national = "+886";
        account.mobileBound = mobile != null;
        return name;
    }

    @Test
    public void userCentreRowsFollowTheAccount() {
        SdkDriver sdk = new SdkDriver();
        sdk.signIn(null, null);
        ListView guestRows = userCentre(sdk);
        assertEquals("[user_center_text_account, service_title, feedback_title]", rows(guestRows).toString());
        guestRows.performItemClick(null, 0, 0);
        assertEquals(Res.getString("bind_account_title"), SdkDriver.<TextView>view(sdk.page(), "title_text").getText().toString());

        BillingService.logout(sdk.game);
        sdk.signIn(account("rows@example.com", "box@example.com", null), "secret123");
        String notBound = Res.getString("bind_text_not_bind");
        assertEquals("[user_center_text_mobile=" + notBound + ", user_center_text_email=" + BillingStringUtil.showEmail("box@example.com")
                + ", modify_pwd_title, service_title, feedback_title]", rows(userCentre(sdk)).toString());

        // A third-party sign-in leaves its account current (as LoginGoogle does); the game gives the aid.
        BillingService.setBindAccountVisible(true);
        Account google = new Account();
        google.setType("type.google");
        google.setAccount("Google Player");
        AccountManager.setCurrentAccount(google);
        BillingService.setAccountId(sdk.game, "20000001");
        assertEquals("[user_center_text_account, user_center_text_mobile=" + notBound + ", service_title, feedback_title]",
                rows(userCentre(sdk)).toString());
    }

    @Test
    public void bindEmail() {
        SdkDriver sdk = new SdkDriver("action.bind.email");
        sdk.signIn(account("mailer@example.com", null, null), "secret123");
        BillingService.bindEmailButton(sdk.game, sdk.callback);
        Activity page = sdk.page();
        type(page, "bind_email_input", "not-an-address");
        view(page, "bind_email_button_captcha").performClick();
        assertEquals(Res.getString("account_invalid_email"), SdkDriver.alert());

        type(page, "bind_email_input", "box@example.com");
        view(page, "bind_email_button_captcha").performClick();
        SdkDriver.await(() -> view(page, "bind_email_button").isShown());
        assertTrue(!view(page, "bind_email_input").isEnabled() && !view(page, "bind_email_button_captcha").isEnabled());
        type(page, "bind_email_input_captcha", "wrong");
        view(page, "bind_email_button").performClick();
        SdkDriver.await(() -> "verification code is wrong".equals(ShadowToast.getTextOfLatestToast()));

        type(page, "bind_email_input_captcha", GameServer.lastEmailCode("box@example.com"));
        view(page, "bind_email_button").performClick();
        SdkDriver.await(() -> !sdk.calls.isEmpty());
        assertEquals("[action.bind.email 1 box@example.com]", sdk.calls.toString());
        assertTrue(GameServer.account("mailer@example.com").emailBound);
    }

    @Test
    public void bindAndCheckMobile() {
        SdkDriver sdk = new SdkDriver("action.bind.mobile", "action.check.bind.mobile");
        sdk.signIn(account("caller@example.com", null, null), "secret123");
        BillingService.checkBindMobile(sdk.game, sdk.callback);
        SdkDriver.await(() -> !sdk.calls.isEmpty());
        BillingService.bindMobileButton(sdk.game, sdk.callback);
        Activity page = sdk.page();
        SdkDriver.await(() -> SdkDriver.<TextView>view(page, "bind_nation_support").length() > 0);
        view(page, "bind_nation_button_popup").performClick();
        ListView nations = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(Res.getViewId("login_popup_listview"));
        nations.performItemClick(null, 2, 2);
        assertEquals("Japan(+81)", SdkDriver.<TextView>view(page, "bind_nation_support").getText().toString());
        type(page, "bind_mobile_input", "80012345");
        view(page, "bind_mobile_button_captcha").performClick();
        SdkDriver.await(() -> view(page, "bind_mobile_button").isShown());
        type(page, "bind_mobile_input_captcha", GameServer.lastSmsCode("80012345"));
        view(page, "bind_mobile_button").performClick();
        SdkDriver.await(() -> sdk.calls.size() == 2);
        BillingService.checkBindMobile(sdk.game, sdk.callback);
        SdkDriver.await(() -> sdk.calls.size() == 3);
        assertEquals("[action.check.bind.mobile 1 0,0,null, action.bind.mobile 1 80012345, action.check.bind.mobile 1 0,1,80012345]",
                sdk.calls.toString());
        assertEquals("+81", GameServer.account("caller@example.com").national);
    }

    @Test
    public void bindThenChangeMobileFromTheUserCentre() {
        SdkDriver sdk = new SdkDriver();
        sdk.signIn(account("mover@example.com", null, null), "secret123");
        userCentre(sdk).performItemClick(null, 0, 0);
        Activity bind = sdk.page();                              // BindMobilePage, first nation +886
        SdkDriver.await(() -> SdkDriver.<TextView>view(bind, "bind_nation_support").length() > 0);
        type(bind, "bind_mobile_input", "912345678");
        view(bind, "bind_mobile_button_captcha").performClick();
        SdkDriver.await(() -> view(bind, "bind_mobile_button").isShown());
        type(bind, "bind_mobile_input_captcha", GameServer.lastSmsCode("912345678"));
        view(bind, "bind_mobile_button").performClick();
        ListView rows = view(sdk.page(), "user_center_list_view");  // back on the user centre
        SdkDriver.await(() -> rows.getCount() > 0);
        assertEquals("user_center_text_mobile=" + BillingStringUtil.showMobile("+886912345678"), rows(rows).get(0));

        rows.performItemClick(null, 0, 0);
        Activity page = sdk.page();                              // BindMobileChangePage
        view(page, "bind_mobile_change_button1").performClick();
        view(page, "bind_mobile_change_button_captcha2").performClick();
        SdkDriver.await(() -> !view(page, "bind_mobile_change_button_captcha2").isEnabled());  // sent, counting down
        type(page, "bind_mobile_change_input_captcha2", GameServer.lastSmsCode("912345678"));
        view(page, "bind_mobile_change_button2").performClick();
        SdkDriver.await(() -> SdkDriver.<TextView>view(page, "bind_mobile_change_nation_support").length() > 0);
        type(page, "bind_mobile_change_input", "955555555");
        view(page, "bind_mobile_change_button_captcha3").performClick();
        SdkDriver.await(() -> GameServer.lastSmsCode("955555555") != null);
        type(page, "bind_mobile_change_input_captcha3", GameServer.lastSmsCode("955555555"));
        view(page, "bind_mobile_change_button3").performClick();
        ListView after = view(sdk.page(), "user_center_list_view");
        SdkDriver.await(() -> after.getCount() > 0);
        assertEquals("user_center_text_mobile=" + BillingStringUtil.showMobile("+886955555555"), rows(after).get(0));
        assertEquals("955555555", GameServer.account("mover@example.com").mobile);
    }

    @Test
    public void customerServiceWritesAMail() {
        SdkDriver sdk = new SdkDriver();
        BillingService.customServiceButton(sdk.game);
        SdkDriver.<ListView>view(sdk.page(), "service_list_view").performItemClick(null, 0, 0);
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + ResUtil.getString("cyrorel_config_service"), mail.getDataString());
    }

    @Test
    public void protocolOpensInTheWebView() {
        SdkDriver sdk = new SdkDriver();
        sdk.signIn(null, null);
        BillingService.setGameId("73");
        ListView rows = userCentre(sdk);
        assertEquals("[service_title, user_center_text_protocol]", rows(rows).toString());
        rows.performItemClick(null, 1, 1);
        WebView web = view(sdk.page(), "webview");
        assertEquals(ResUtil.getString("cyrorel_config_register_protocol"), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void floatingIconOpensItsEntries() {
        SdkDriver sdk = new SdkDriver();
        sdk.signIn(account("floater@example.com", null, null), "secret123");
        Bundle extra = new Bundle();
        extra.putIntArray(BillingService.EXTRA_KEY_IS_FLOAT_BUTTON_VISIBLE, new int[]{1, 1, 0, 0, 1});
        extra.putIntArray(BillingService.EXTRA_KEY_IS_FLOAT_URL_IN_BROWSER, new int[]{0, 0, 0, 0, 1});
        BillingService.userCenterFloatViewShow(sdk.game, extra, sdk.callback);
        ViewGroup decor = (ViewGroup) sdk.game.getWindow().getDecorView();
        FloatView icon = (FloatView) decor.getChildAt(decor.getChildCount() - 1);
        ViewGroup entries = (ViewGroup) icon.getChildAt(1);
        assertEquals(3, entries.getChildCount());

        icon.getChildAt(0).performClick();
        entries.getChildAt(0).performClick();
        view(sdk.page(), "user_center_list_view");
        entries.getChildAt(1).performClick();
        WebView web = view(sdk.page(), "webview");
        assertEquals(ResUtil.getString("cyrorel_float_url1"), shadowOf(web).getLastLoadedUrl());
        entries.getChildAt(2).performClick();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(ResUtil.getString("cyrorel_float_url4"), browser.getDataString());

        BillingService.userCenterFloatViewDismiss(sdk.game);
        assertEquals(View.GONE, icon.getVisibility());
        BillingService.userCenterFloatViewDestory(sdk.game);
        assertEquals(null, icon.getParent());
    }

    @Test
    public void feedbackUploadsTheCollectedFailures() {
        SdkDriver sdk = new SdkDriver("action.create.order");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        sdk.signIn(account("payer@example.com", "payer@example.com", null), "secret123");
        BillingService.createOrderAbroad(sdk.game, "100", "feedback.gems", "0.99", "Gems", "USD", "10", null, sdk.callback);
        SdkDriver.await(() -> !sdk.calls.isEmpty());
        String order = sdk.calls.get(0).substring("action.create.order 1 ".length());
        BillingClient.setPaysForTest(true);
        GameServer.stop();                                       // the purchase can't be saved
        try {
            BillingService.paymentAbroad(sdk.game, order, sdk.callback);
            sdk.page();                                          // GooglePlayPage
            SdkDriver.await(() -> new FeedbackFile().getFile().contains("googleplay snail save fail"));
        } finally {
            BillingClient.setPaysForTest(false);
            GameServer.start();
        }
        userCentre(sdk).performItemClick(null, 4, 4);
        SdkDriver.await(() -> !GameServer.feedbacks().isEmpty());
        SdkDriver.await(() -> Res.getString("feedback_text_success_content").equals(SdkDriver.alert()));
        assertTrue(GameServer.feedbacks().get(0).get("extend_data").contains(order));
        assertEquals("payer@example.com", GameServer.feedbacks().get(0).get("acount"));
        ShadowDialog.getLatestDialog().findViewById(Res.getViewId("alert_dialog_button_positive")).performClick();
        assertEquals("", new FeedbackFile().getFile());
    }
}
