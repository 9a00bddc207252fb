package com.cyrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.cyrorel.util.Res;
import com.standin.gameserver.GameServer;
import com.standin.gameserver.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Orders, the payment method chooser and the web cashier, entered through BillingService as NxPlatform calls it. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Test
    public void createOrderAbroadGivesTheServersOrderPerPlatform() {
        SdkDriver sdk = new SdkDriver();
        String aid = sdk.signedIn("orders@example.com", "secret123");
        // Each platform id maps to the platform name the server stores with the order.
        String[][] platforms = {{"100", "googleplay"}, {"300", "snailcoin"}, {"301", "snailweb"}};
        for (String[] platform : platforms) {
            State.Order order = GameServer.order(sdk.order(platform[0], "gold_100", "4.99"));
            assertEquals(platform[1], order.platform);
            assertEquals(aid, order.aid);
        }
    }

    @Test
    public void refusedOrderShowsTheServersMessageOnly() {
        SdkDriver sdk = new SdkDriver("action.create.order");
        // signIn leaves out setAccountId, so the order goes out without an aid and the server
        // refuses it.
        sdk.signIn("noaid@example.com", "secret123");           // the game never reported the aid
        BillingService.createOrderAbroad(sdk.game, "100", "gold_100", null, null, null, null, null, sdk.callback);
        SdkDriver.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("aid is missing", ShadowToast.getTextOfLatestToast());
        // The looper runs once more after the toast, so a late callback would still be caught by
        // the next assertion.
        SdkDriver.idle();
        assertTrue(sdk.calls.isEmpty());
    }

    @Test
    public void chosenPaymentMethodReachesTheGame() {
        SdkDriver sdk = new SdkDriver("action.select.payment");
        BillingService.setGameId("7007");                        // a game with the server's default methods
        BillingService.selectPaymentStateAbroad(sdk.game, null, sdk.callback);
        Activity page = sdk.page();                              // PaymentStateSelectPage
        GridView grid = SdkDriver.view(page, "payment_state_grid_view");
        SdkDriver.await(() -> grid.getAdapter() != null);
        // The server's default list has three methods, and position 1 is the coin.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(Res.getDrawableId("pay_coin"), ((Map<?, ?>) grid.getAdapter().getItem(1)).get("image"));
        grid.performItemClick(null, 1, 1);
        SdkDriver.idle();
        assertEquals("[action.select.payment 1 300,Snail Coin]", sdk.calls.toString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void webCashierOpensTheOrdersCashierPage() {
        SdkDriver sdk = new SdkDriver();
        String aid = sdk.signedIn("cashier@example.com", "secret123");
        String order = sdk.order("301", "gold_100", "4.99");
        BillingService.paymentAbroad(sdk.game, order, sdk.callback);
        Activity page = sdk.page();                              // WebViewPage
        assertEquals("Payment", SdkDriver.<TextView>view(page, "title_text").getText().toString());
        assertEquals(View.GONE, SdkDriver.view(page, "title_button_back").getVisibility());
        WebView web = SdkDriver.view(page, "webview");
        // The URL carries the aid, the language set in the driver (en), server 1 from signedIn,
        // and the order number.
        assertEquals(GameServer.HOST + "/cashier/index.html?terminal=wap&aid=" + aid + "&lang=en&serverId=1&orderNo=" + order,
                shadowOf(web).getLastLoadedUrl());
    }
}
