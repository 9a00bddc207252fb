package com.cyrorel;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cyrorel.util.Res;
import com.standin.gameserver.GameServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the game's side of the SDK in tests: configures BillingService as NxPlatform does, opens each
 * page that the SDK starts (Robolectric launches no activity by itself), and waits for the stand-in
 * game server's answers to come back on the main looper.
 */
public class SdkDriver {
    public final Activity game;
    /** Every callback the game received, as "action code value,value,...". */
    public final List<String> calls = new ArrayList<>();
    public final BillingCallback callback = new BillingCallback();

    public SdkDriver(String... actions) {
        GameServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // NxPlatform.platformInit
        BillingService.setVersion(BillingVersion.GOOGLE);
        BillingService.setGameId("1");
        BillingService.requestPermission(true, new String[]{Manifest.permission.RECORD_AUDIO});
        BillingService.setLanguage(BillingLanguage.ENGLISH);
        BillingService.setSandBox(true);
        BillingService.setBindAccountVisible(false);
        BillingService.removeAllAccounts(true);
        for (String action : actions) {
            callback.addAction(action, new BillingCallbackResult() {
                @Override
                public void onResult(int code, String action, String[] values) {
                    calls.add(action + " " + code + " " + (values == null ? "null" : String.join(",", values)));
                }
            });
        }
    }

    /** Builds the page activity that the SDK started last. */
    public Activity page() {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
        idle();
        return page;
    }

    public static <T extends View> T view(Activity page, String name) {
        return page.findViewById(Res.getViewId(name));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, letting the HTTP threads answer, until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the pages' delayed steps run (the black dialog reports after 3 s). */
    public void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /**
     * Signs a snail account in through the login pages, then reports it as NxPlatform's
     * loginSuccess and platformSubmitLoginInfo do (server "1", the account's aid); returns the aid.
     */
    public String signedIn(String account, String pwd) {
        String aid = signIn(account, pwd);
        BillingService.setServerId("1");
        BillingService.setAccountId(game, aid);
        return aid;
    }

    /** The login half of signedIn: the game has not yet reported the aid (nor the server). */
    public String signIn(String account, String pwd) {
        String aid = GameServer.addAccount(account, pwd);
        BillingService.login(game, null, callback);
        page();                                                   // LoginAdapterPage
        view(page(), "main_login_button_login").performClick();   // LoginMainPage
        Activity login = page();                                  // LoginPage
        SdkDriver.<android.widget.EditText>view(login, "login_input_account").setText(account);
        SdkDriver.<android.widget.EditText>view(login, "login_input_pwd").setText(pwd);
        view(login, "login_button_login").performClick();
        page();                                                   // BlackDialogPage
        later(3000);
        BillingService.loginSuccess(game);
        calls.clear();
        return aid;
    }

    /** Creates an order as NxPlatform's platformCreateOrderNo does and returns the server's number. */
    public String order(String platformId, String productId, String price) {
        final String[] orderNo = new String[1];
        BillingCallback created = new BillingCallback();
        created.addAction("action.create.order", (code, action, values) -> orderNo[0] = values[0]);
        BillingService.createOrderAbroad(game, platformId, productId, price, "Gold", "USD", null, null, created);
        await(() -> orderNo[0] != null);
        return orderNo[0];
    }
}
