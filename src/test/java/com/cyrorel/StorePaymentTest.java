package com.cyrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.amazon.device.iap.PurchasingService;
import com.gashpoint.gpclientsdk.SdkActivity;
import com.jcard.JCardSdk;
import com.mol.payment.MOLPayment;
import com.naver.android.appstore.iap.NIAPHelper;
import com.onestore.iap.api.PurchaseClient;
import com.skplanet.dodo.IapPlugin;
import com.standin.gameserver.GameServer;
import com.tdp.GGWallet.GGWallet;
import com.tw3pole.pepay_api.ui.xPepayApiActivity;
import com.twm.pt.gamecashflow.TWMGameCash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tw.com.mycard.paymentsdk.MyCardSDK;

/**
 * Each store's payment job as the game runs it: login and setAccountId, createOrderAbroad, then
 * paymentAbroad, whose page goes through the store stand-in and the stand-in game server. Every
 * store first answers unpaid (the user cancels), then pays because the test asks it to.
 */
@RunWith(RobolectricTestRunner.class)
public class StorePaymentTest {

    private static SdkDriver payer(BillingVersion version) {
        // The driver records only these three actions in sdk.calls. Anything else the game is told
        // is left out of the asserted list.
        SdkDriver sdk = new SdkDriver("action.login", "action.create.order", "action.payment");
        // The billing version picks which store the payment page uses.
        BillingService.setVersion(version);
        sdk.signedIn("buyer@example.com", "secret123");
        return sdk;
    }

    /** paymentAbroad for the order; returns the page it opened. */
    private static Activity pay(SdkDriver sdk, String order) {
        BillingService.paymentAbroad(sdk.game, order, sdk.callback);
        return sdk.page();
    }

    /**
     * One purchase as the game makes it: createOrderAbroad, paymentAbroad, the store's screen
     * answered when the page opens one (MOL: the phone-state request answered with permission).
     * Asserts what the game was told; returns the order.
     */
    private static String buy(SdkDriver sdk, String platformId, boolean screen, Integer permission, boolean paid) {
        // Calls from the previous purchase are cleared, so the assertion below sees only this one.
        sdk.calls.clear();
        String order = sdk.order(platformId, "gems.100", "150", "100");
        Activity page = pay(sdk, order);
        if (screen) {
            // The store's own screen is answered only when the page opens one. Stores without a
            // screen report straight back.
            SdkDriver.storeScreen(page);
        }
        if (permission != null) {
            // The phone-state request is answered here with the given grant, as if the user had
            // chosen.
            page.onRequestPermissionsResult(10000, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{permission});
        }
        // The page finishes once the store has answered. Idling afterwards lets callbacks posted
        // after that reach the game before the calls are checked.
        SdkDriver.await(page::isFinishing);
        SdkDriver.idle();
        // An unpaid run yields only action.create.order. A paid run also yields action.payment for
        // the same order.
        assertEquals("[action.create.order 1 " + order + (paid ? ", action.payment 1 " + order : "") + "]",
                sdk.calls.toString());
        return order;
    }

    @Test
    public void amazonPaysWithItsReceiptSavedAndConsumed() {
        SdkDriver sdk = payer(BillingVersion.AMAZON);
        PurchasingService.setPaysForTest(false);
        buy(sdk, "101", false, null, false);
        PurchasingService.setPaysForTest(true);
        // Besides the callback, the server's own record of the order must show it paid.
        assertTrue(GameServer.order(buy(sdk, "101", false, null, true)).paid);
    }

    @Test
    public void naverPaysWithASignedPurchaseSavedAndConsumed() {
        SdkDriver sdk = payer(BillingVersion.NAVER);
        NIAPHelper.setPaysForTest(false);
        buy(sdk, "103", true, null, false);
        NIAPHelper.setPaysForTest(true);
        assertTrue(GameServer.order(buy(sdk, "103", true, null, true)).paid);
    }

    /** Manifest iap:api_version 5. A cancelled purchase screen leaves the page waiting, as the store's sample does. */
    @Test
    public void oneStoreV5PaysThroughPurchaseClientAndTheApolloQueries() {
        SdkDriver sdk = payer(BillingVersion.ONE_STORE);
        PurchaseClient.setPaysForTest(false);
        sdk.calls.clear();
        String order = sdk.order("104", "gems.100", "150", "100");
        // buy() can't be used here: it waits for the page to finish, and a cancelled v5 purchase
        // screen leaves the page open.
        SdkDriver.storeScreen(pay(sdk, order));
        assertEquals("[action.create.order 1 " + order + "]", sdk.calls.toString());
        PurchaseClient.setPaysForTest(true);
        assertTrue(GameServer.order(buy(sdk, "104", true, null, true)).paid);
    }

    @Test
    public void oneStorePluginPaysBelowApiVersion5() {
        SdkDriver sdk = payer(BillingVersion.ONE_STORE);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // An api_version below 5 in the manifest metadata sends ONE_STORE through IapPlugin
        // instead of PurchaseClient.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg)
                .applicationInfo.metaData.putInt("iap:api_version", 4);
        IapPlugin.setPaysForTest(false);
        buy(sdk, "104", false, null, false);
        IapPlugin.setPaysForTest(true);
        assertTrue(GameServer.order(buy(sdk, "104", false, null, true)).paid);
    }

    @Test
    public void molWalletPaysOnceThePhoneStateIsGranted() {
        SdkDriver sdk = payer(BillingVersion.BUTTERFLY_MORE_PAYMENT);
        MOLPayment.setPaysForTest(false);
        buy(sdk, "200", false, PackageManager.PERMISSION_GRANTED, false);
        MOLPayment.setPaysForTest(true);
        buy(sdk, "200", false, PackageManager.PERMISSION_GRANTED, true);
    }

    @Test
    public void molEasy2PayPaysAndARefusedPhoneStateClosesThePage() {
        SdkDriver sdk = payer(BillingVersion.BUTTERFLY_MORE_PAYMENT);
        MOLPayment.setPaysForTest(true);
        // A refused phone state closes the page with no payment call, even though the wallet is
        // set to pay.
        buy(sdk, "202", false, PackageManager.PERMISSION_DENIED, false);
        buy(sdk, "202", false, PackageManager.PERMISSION_GRANTED, true);
    }

    @Test
    public void goodGamePaysWithTheWalletAndConsumes() {
        SdkDriver sdk = payer(BillingVersion.BUTTERFLY_MORE_PAYMENT);
        GGWallet.setPaysForTest(false);
        buy(sdk, "203", false, null, false);
        GGWallet.setPaysForTest(true);
        assertTrue(GameServer.order(buy(sdk, "203", false, null, true)).paid);
    }

    /** The consume answer keeps its text in "msg". */
    @Test
    public void goodGameConsumeRefusalShowsTheServerMsg() {
        SdkDriver sdk = payer(BillingVersion.BUTTERFLY_MORE_PAYMENT);
        GGWallet.setPaysForTest(true);
        sdk.order("203", "gems.100", "150", "100");
        // The order number passed here is not the one just created. The server refuses the
        // consume, and its "msg" text becomes the toast.
        Activity page = pay(sdk, "900999999");
        SdkDriver.await(page::isFinishing);
        assertEquals("order does not exist", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myCardPaysWithTheAuthCodeOnItsScreen() {
        SdkDriver sdk = payer(BillingVersion.BUTTERFLY_MORE_PAYMENT);
        MyCardSDK.setPaysForTest(false);
        buy(sdk, "204", true, null, false);
        MyCardSDK.setPaysForTest(true);
        assertTrue(GameServer.order(buy(sdk, "206", true, null, true)).paid);
    }

    @Test
    public void gashPaysWithTheTokenOnItsScreen() {
        SdkDriver sdk = payer(BillingVersion.BUTTERFLY_MORE_PAYMENT);
        SdkActivity.setPaysForTest(false);
        buy(sdk, "207", true, null, false);
        SdkActivity.setPaysForTest(true);
        assertTrue(GameServer.order(buy(sdk, "208", true, null, true)).paid);
    }

    @Test
    public void twMobilePaysAndNotifiesTheServer() {
        SdkDriver sdk = payer(BillingVersion.BUTTERFLY_MORE_PAYMENT);
        TWMGameCash.setPaysForTest(false);
        buy(sdk, "209", false, null, false);
        TWMGameCash.setPaysForTest(true);
        assertTrue(GameServer.order(buy(sdk, "209", false, null, true)).paid);
    }

    @Test
    public void pepayReportsThePaymentScreenResult() {
        SdkDriver sdk = payer(BillingVersion.BUTTERFLY_MORE_PAYMENT);
        xPepayApiActivity.setPaysForTest(false);
        buy(sdk, "210", true, null, false);
        xPepayApiActivity.setPaysForTest(true);
        buy(sdk, "210", true, null, true);
    }

    @Test
    public void jCardPaysWithTheSignedRequest() {
        SdkDriver sdk = payer(BillingVersion.BUTTERFLY_MORE_PAYMENT);
        JCardSdk.setPaysForTest(false);
        buy(sdk, "211", false, null, false);
        JCardSdk.setPaysForTest(true);
        buy(sdk, "211", false, null, true);
    }
}
