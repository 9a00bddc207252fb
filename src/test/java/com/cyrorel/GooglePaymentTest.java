package com.cyrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.cyrorel.util.Res;
import com.standin.gameserver.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Google Play in-app payment (platform 100), entered through BillingService as NxPlatform calls it. */
@RunWith(RobolectricTestRunner.class)
public class GooglePaymentTest {

    /**
     * Billing settings are static and outlive a test, so paying and the role are reset after each
     * one. Otherwise a test that turned paying on would make the cancel test below pay.
     */
    @After
    public void unpaid() {
        BillingClient.setPaysForTest(false);
        BillingService.setRoleId(null);
        BillingService.setRoleName(null);
    }

    /**
     * A paid purchase is reported to the game, marks the server's order paid, and closes the page.
     */
    @Test
    public void paidPurchaseIsSavedConsumedAndReported() {
        SdkDriver sdk = new SdkDriver("action.payment");
        sdk.signedIn("gp.pay@example.com", "secret123");
        String order = sdk.order("100", "gold_100", null);
        // Paying is turned on only after the order exists. With paying left off, the store answers
        // as a user cancel (see the next test).
        BillingClient.setPaysForTest(true);
        BillingService.paymentAbroad(sdk.game, order, sdk.callback);
        Activity page = sdk.page();                              // GooglePlayPage
        // The report comes back from an HTTP thread, so the main looper is run until the callback
        // is recorded.
        SdkDriver.await(() -> !sdk.calls.isEmpty());
        // The values are joined with commas: the order number comes first, then the purchase JSON.
        assertTrue(sdk.calls.get(0), sdk.calls.get(0).startsWith("action.payment 1 " + order + ","));
        assertTrue(sdk.calls.get(0).contains("\"productId\":\"gold_100\""));
        assertTrue(GameServer.order(order).paid);
        assertTrue(page.isFinishing());
    }

    @Test
    public void cancelledPurchaseReportsNothing() {
        SdkDriver sdk = new SdkDriver("action.payment");
        sdk.signedIn("gp.cancel@example.com", "secret123");
        String order = sdk.order("100", "gold_100", null);
        BillingService.paymentAbroad(sdk.game, order, sdk.callback);
        Activity page = sdk.page();
        assertEquals("PurchaseFinished USER CANCEL", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        // A cancel sends no callback at all, not even a failure code.
        assertTrue(sdk.calls.isEmpty());
        assertFalse(GameServer.order(order).paid);
    }

    /** The store knows no such product: BillingManager reports OK with no purchase list. */
    @Test
    public void unknownProductFailsThePayment() {
        SdkDriver sdk = new SdkDriver("action.payment");
        sdk.signedIn("gp.unknown@example.com", "secret123");
        String order = sdk.order("100", "No Such Product", null);
        BillingClient.setPaysForTest(true);
        BillingService.paymentAbroad(sdk.game, order, sdk.callback);
        Activity page = sdk.page();
        SdkDriver.await(() -> !sdk.calls.isEmpty());
        // A failure is code -1 with no values, which the recorder prints as "null".
        assertEquals("[action.payment -1 null]", sdk.calls.toString());
        assertTrue(page.isFinishing());
    }

    /** Pays while the server is down: all three saves fail and the mail dialog (retry / mail us) stays. */
    private static Dialog paidWhileServerDown(SdkDriver sdk, String order) {
        BillingClient.setPaysForTest(true);
        GameServer.stop();
        // Whatever happens, the finally block brings the server back and turns paying off. If it
        // didn't, a timeout here would leave every later test without a server.
        try {
            BillingService.paymentAbroad(sdk.game, order, sdk.callback);
            sdk.page();
            // The dialog comes only after the saves have failed, so this waits for its positive
            // button rather than for any dialog.
            SdkDriver.await(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(Res.getViewId("alert_dialog_button_positive")) != null);
        } finally {
            GameServer.start();
            BillingClient.setPaysForTest(false);
        }
        assertEquals(Res.getString("payment_alert_message"), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(Res.getViewId("alert_dialog_text_message"))).getText().toString());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void failedSavesEndInTheRetryDialog() {
        SdkDriver sdk = new SdkDriver("action.payment");
        sdk.signedIn("gp.retry@example.com", "secret123");
        String order = sdk.order("100", "gold_500", null);
        Dialog dialog = paidWhileServerDown(sdk, order);
        assertFalse(GameServer.order(order).paid);
        // The positive button retries the save, and the server is up again by now.
        dialog.findViewById(Res.getViewId("alert_dialog_button_positive")).performClick();
        SdkDriver.await(() -> !sdk.calls.isEmpty());
        assertTrue(sdk.calls.get(0).startsWith("action.payment 1 " + order + ","));
        assertTrue(GameServer.order(order).paid);
    }

    /** A paid purchase left unsaved is found among the owned ones and saved for the next order, with no new purchase. */
    @Test
    public void ownedPurchaseIsSavedBeforeBuyingAgain() {
        SdkDriver sdk = new SdkDriver("action.payment");
        sdk.signedIn("gp.owned@example.com", "secret123");
        // The helper leaves paying off, so the next order can be paid only from the purchase still
        // owned.
        paidWhileServerDown(sdk, sdk.order("100", "gold_1000", null));
        String next = sdk.order("100", "gold_1000", null);
        BillingService.paymentAbroad(sdk.game, next, sdk.callback);   // the store would not pay now
        sdk.page();
        SdkDriver.await(() -> !sdk.calls.isEmpty());
        assertTrue(sdk.calls.get(0).startsWith("action.payment 1 " + next + ","));
        assertTrue(GameServer.order(next).paid);
    }

    /** A subscription bought by the role Alice (setProductInfo "400" + paymentAbroadSubs); returns the callback line. */
    private static String subscribe(SdkDriver sdk, String sku) {
        sdk.signedIn(sku + "@example.com", "secret123");
        BillingService.setRoleId("role-a");
        BillingService.setRoleName("Alice");
        BillingClient.setPaysForTest(true);
        // Product info comes before paymentAbroadSubs, which takes no order number.
        BillingService.setProductInfo(sdk.game, "400", sku, null, null, null, null, null);
        BillingService.paymentAbroadSubs(sdk.game, sdk.callback);
        sdk.page();
        SdkDriver.await(() -> !sdk.calls.isEmpty());
        return sdk.calls.get(0);
    }

    private static void forgetStoredExpiry() {
        // This clears the whole preferences file, which holds the stored expiry. The next check
        // then behaves as on another device.
        RuntimeEnvironment.getApplication().getSharedPreferences("cyrorel_billing_configuration", 0).edit().clear().commit();
    }

    private static AlertDialog checkSkus(SdkDriver sdk, String role, String sku) {
        BillingService.setRoleId(role);
        BillingService.checkGoogleSkus(sdk.game, null, new ArrayList<>(Arrays.asList(sku)));
        SdkDriver.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The reset stops the next check from returning this same dialog at once.
        ShadowAlertDialog.reset();
        return dialog;
    }

    /**
     * The subscription is reported and its expiry kept: while it runs, another role's check sends nothing.
     * Without it (another device) a role change is confirmed first; the old role then gets 53062.
     */
    @Test
    public void subscriptionIsReportedKeptAndMovedOnlyWhenConfirmed() {
        SdkDriver sdk = new SdkDriver("action.payment");
        String line = subscribe(sdk, "vip_month");
        // A subscription has no order, so its first value is null.
        assertTrue(line, line.startsWith("action.payment 1 null,") && line.contains("\"productId\":\"vip_month\""));
        BillingService.setRoleId("role-b");
        BillingService.checkGoogleSkus(sdk.game, null, new ArrayList<>(Arrays.asList("vip_month")));
        // Nothing is awaited, because nothing should appear. A single idle is enough to show that
        // no prompt was raised.
        SdkDriver.idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        forgetStoredExpiry();
        AlertDialog ask = checkSkus(sdk, "role-b", "vip_month");
        String message = "This subscription was bought by the character Alice. Continue?";
        assertEquals(message, shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The file was just emptied, so exactly one entry means the expiry was written again.
        SdkDriver.await(() -> RuntimeEnvironment.getApplication().getSharedPreferences("cyrorel_billing_configuration", 0)
                .getAll().size() == 1);                  // moved to role-b, expiry stored again
        forgetStoredExpiry();
        AlertDialog refused = checkSkus(sdk, "role-a", "vip_month");  // the server answers 53062
        assertEquals(message, shadowOf(refused).getMessage().toString());
    }

    @Test
    public void skuDetailsComeFromThePlayStore() {
        SdkDriver sdk = new SdkDriver("action.query.sku.details");
        // The SKUs come back as JSON objects in the order they were asked for.
        assertTrue(BillingService.isGooglePlayServiceAvailable(sdk.game));
        BillingService.getSkuDetails(sdk.game, new ArrayList<>(Arrays.asList("gold_100", "gold_500")), sdk.callback);
        SdkDriver.await(() -> !sdk.calls.isEmpty());
        assertEquals("[action.query.sku.details 1 {\"productId\":\"gold_100\",\"type\":\"inapp\"},"
                + "{\"productId\":\"gold_500\",\"type\":\"inapp\"}]", sdk.calls.toString());
    }
}
