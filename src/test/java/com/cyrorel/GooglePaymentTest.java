package com.cyrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.cyrorel.util.Res;
import com.standin.gameserver.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Google Play in-app payment (platform 100), entered through BillingService as NxPlatform calls it. */
@RunWith(RobolectricTestRunner.class)
public class GooglePaymentTest {

    @After
    public void unpaid() {
        BillingClient.setPaysForTest(false);
    }

    @Test
    public void paidPurchaseIsSavedConsumedAndReported() {
        SdkDriver sdk = new SdkDriver("action.payment");
        sdk.signedIn("gp.pay@example.com", "secret123");
        String order = sdk.order("100", "gold_100", null);
        BillingClient.setPaysForTest(true);
        BillingService.paymentAbroad(sdk.game, order, sdk.callback);
        Activity page = sdk.page();                              // GooglePlayPage
        SdkDriver.await(() -> !sdk.calls.isEmpty());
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
        assertEquals("[action.payment -1 null]", sdk.calls.toString());
        assertTrue(page.isFinishing());
    }

    /** The server is down for all three saves: the mail dialog offers a retry, which goes through. */
    @Test
    public void failedSavesEndInTheRetryDialog() {
        SdkDriver sdk = new SdkDriver("action.payment");
        sdk.signedIn("gp.retry@example.com", "secret123");
        String order = sdk.order("100", "gold_500", null);
        BillingClient.setPaysForTest(true);
        GameServer.stop();
        android.app.Dialog dialog;
        try {
            BillingService.paymentAbroad(sdk.game, order, sdk.callback);
            sdk.page();
            SdkDriver.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                    && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(
                    Res.getViewId("alert_dialog_button_positive")) != null);
            dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        } finally {
            GameServer.start();
        }
        assertFalse(GameServer.order(order).paid);
        dialog.findViewById(Res.getViewId("alert_dialog_button_positive")).performClick();
        SdkDriver.await(() -> !sdk.calls.isEmpty());
        assertTrue(sdk.calls.get(0).startsWith("action.payment 1 " + order + ","));
        assertTrue(GameServer.order(order).paid);
    }
}
