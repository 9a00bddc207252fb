package com.cyrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrorel.page.payment.PaymentWebViewPage;
import com.cyrorel.util.Res;
import com.standin.gameserver.GameServer;
import com.standin.gameserver.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Snail coin (platform 300, PaymentOrderPage) and its wallet pages, entered through BillingService as NxPlatform calls it. */
@RunWith(RobolectricTestRunner.class)
public class SnailCoinTest {

    /** Signs in an account holding the coins, opens its 30-coin order and waits for the balance. */
    private static Activity orderPage(SdkDriver sdk, String name, String coins) {
        // The balance is set for the account id returned by sign-in, and it is set before the
        // order page opens so the page reads it when it loads.
        String aid = sdk.signedIn(name, "secret123");
        GameServer.setSnailCoin(aid, coins);
        // Platform "300" is paid in snail coins. At a price of 30, "100.00" leaves "70.00" and
        // "10.00" is too little.
        String order = sdk.order("300", "gold_100", "30");
        BillingService.paymentAbroad(sdk.game, order, sdk.callback);
        Activity page = sdk.page();                              // PaymentOrderPage
        TextView remain = SdkDriver.view(page, "payment_order_text_remain");
        // The balance arrives asynchronously. The wait checks only the end of the text, so any
        // label before the amount doesn't matter.
        SdkDriver.await(() -> remain.getText().toString().endsWith(coins));
        return page;
    }

    /** Presses pay and waits for the dialog that answers it (alert or password dialog). */
    private static Dialog pay(Activity page, String viewInDialog) {
        // pay() runs several times in one test. The reset stops getLatestDialog from returning a
        // dialog left over from an earlier press.
        ShadowDialog.reset();
        SdkDriver.view(page, "payment_order_button").performClick();
        // The named view must be present too, so the wait ends only on the expected kind of dialog
        // (alert or password input) and not on some other dialog shown first.
        SdkDriver.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(Res.getViewId(viewInDialog)) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog alert) {
        return ((TextView) alert.findViewById(Res.getViewId("alert_dialog_text_message"))).getText().toString();
    }

    private static Activity enterPassword(SdkDriver sdk, Dialog dialog, String pwd) {
        ((EditText) dialog.findViewById(Res.getViewId("payment_dialog_input"))).setText(pwd);
        dialog.findViewById(Res.getViewId("payment_dialog_button")).performClick();
        return sdk.page();                                       // PaymentResultPage
    }

    @Test
    public void orderIsPaidWithSnailCoins() {
        SdkDriver sdk = new SdkDriver();
        Activity page = orderPage(sdk, "coin.pay@example.com", "100.00");
        State.Account account = GameServer.account("coin.pay@example.com");
        // A bound email and a pay password are both needed before the password dialog appears.
        // Without either, pay ends in the alerts checked in the next test.
        account.email = "coin.pay@example.com";
        account.emailBound = true;
        GameServer.setPayPassword(account.aid, "123456");
        Activity result = enterPassword(sdk, pay(page, "payment_dialog_input"), "123456");
        assertEquals(Res.getString("payment_ok"), SdkDriver.<TextView>view(result, "payment_result_text").getText().toString());
        // 100.00 minus the 30-coin order leaves 70.00, with the balance's two decimals kept.
        assertEquals("70.00", account.snailCoin.toPlainString());
    }

    @Test
    public void unboundEmailMissingPasswordAndWrongPasswordStopThePayment() {
        SdkDriver sdk = new SdkDriver();
        Activity page = orderPage(sdk, "coin.checks@example.com", "100.00");
        State.Account account = GameServer.account("coin.checks@example.com");
        // The checks run in this order: bound email, then pay password, then the password's match.
        Dialog alert = pay(page, "alert_dialog_text_message");
        assertEquals(Res.getString("payment_dialog_msg_no_email"), message(alert));
        // The negative button only closes the alert. The order page stays open for the next press.
        alert.findViewById(Res.getViewId("alert_dialog_button_negative")).performClick();
        account.email = "coin.checks@example.com";
        account.emailBound = true;
        alert = pay(page, "alert_dialog_text_message");
        assertEquals(Res.getString("payment_dialog_msg_no_pwd"), message(alert));
        alert.findViewById(Res.getViewId("alert_dialog_button_negative")).performClick();
        GameServer.setPayPassword(account.aid, "123456");
        Activity result = enterPassword(sdk, pay(page, "payment_dialog_input"), "654321");
        assertEquals(Res.getString("payment_fail"), SdkDriver.<TextView>view(result, "payment_result_text").getText().toString());
        // A wrong password ends in the fail result and leaves the balance untouched.
        assertEquals("100.00", account.snailCoin.toPlainString());
    }

    @Test
    public void shortBalanceLeadsToTheTopUpPage() {
        SdkDriver sdk = new SdkDriver();
        Activity page = orderPage(sdk, "coin.short@example.com", "10.00");
        Dialog alert = pay(page, "alert_dialog_text_message");
        assertEquals(Res.getString("payment_dialog_msg_no_money"), message(alert));
        // The positive button of the no-money alert leads to topping up. The started page is named
        // in the intent's "class" extra, and its state is in the "args" bundle.
        alert.findViewById(Res.getViewId("alert_dialog_button_positive")).performClick();
        android.content.Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(PaymentWebViewPage.class.getName(), next.getStringExtra("class"));
        assertEquals(PaymentWebViewPage.STATE_PAY, next.getBundleExtra("args").getInt(PaymentWebViewPage.STATE));
    }

    /** imprestSnailCoin: a web token, the wallet sign-in, then the wallet's index page; a refused sign-in goes back. */
    @Test
    public void topUpSignsIntoTheWalletPages() {
        SdkDriver sdk = new SdkDriver();
        sdk.signedIn("coin.topup@example.com", "secret123");
        ShadowDialog.reset();
        BillingService.imprestSnailCoin(sdk.game, null);
        Activity page = sdk.page();                              // PaymentWebViewPage
        WebView web = SdkDriver.view(page, "webview");
        // Once the token came, the page shows its own wait dialog and posts aid and token to
        // /login/check2; Robolectric loads nothing, so the test plays the sign-in's answer (its cookie).
        SdkDriver.await(() -> ShadowDialog.getShownDialogs().size() == 2);
        // The cookie plays the sign-in's answer. The index page must then carry it, as asserted
        // below.
        CookieManager.getInstance().setCookie(GameServer.HOST + "/login/check2", "wsid=signed-in");
        shadowOf(web).getWebViewClient().onPageFinished(web, GameServer.HOST + "/login/check2");
        String index = GameServer.HOST + "/www/index.html?lang=en";
        // A finished /login/check2 makes the page load the wallet's index with lang=en.
        assertEquals(index, shadowOf(web).getLastLoadedUrl());
        assertEquals("wsid=signed-in", CookieManager.getInstance().getCookie(index));
        // Any finish on /login/error counts as a refused sign-in. It shows the connect-error
        // toast, closes the page and dismisses its wait dialog.
        shadowOf(web).getWebViewClient().onPageFinished(web, GameServer.HOST + "/login/error");
        assertEquals(Res.getString("http_connect_error"), ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        // Index 1 is the page's own wait dialog, the second of the two awaited above.
        assertFalse(ShadowDialog.getShownDialogs().get(1).isShowing());
    }
}
