package com.cyrorel;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.cyrorel.util.Res;
import com.standin.gameserver.GameServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.android.controller.ActivityController;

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
        // These permissions, including the one requested at platform init, are granted before any
        // page asks for them.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The SDK calls all take this activity as the game, so it is built and set up first.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // NxPlatform.platformInit
        BillingService.setVersion(BillingVersion.GOOGLE);
        BillingService.setGameId("1");
        BillingService.requestPermission(true, new String[]{Manifest.permission.RECORD_AUDIO});
        BillingService.setLanguage(BillingLanguage.ENGLISH);
        BillingService.setSandBox(true);
        BillingService.setBindAccountVisible(false);
        // This runs in every driver, so saved accounts from an earlier driver are gone.
        BillingService.removeAllAccounts(true);
        for (String action : actions) {
            callback.addAction(action, new BillingCallbackResult() {
                @Override
                public void onResult(int code, String action, String[] values) {
                    // Null values are recorded as "null", so a failure with no values stays
                    // visible in assertions.
                    calls.add(action + " " + code + " " + (values == null ? "null" : String.join(",", values)));
                }
            });
        }
    }

    /**
     * Controllers are kept so that finished pages can later be taken through pause, stop and
     * destroy.
     */
    private final List<ActivityController<BillingActivity>> pages = new ArrayList<>();

    /**
     * Builds the page activity that the SDK started last, after taking the pages that finished
     * through pause, stop and destroy, as the system does.
     */
    public Activity page() {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Taking the intent removes it from the queue, so the next call waits for a newer start.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The loop walks a copy, because finished pages are removed from the list inside it.
        for (ActivityController<BillingActivity> done : new ArrayList<>(pages)) {
            if (done.get().isFinishing()) {
                done.pause().stop().destroy();
                pages.remove(done);
            }
        }
        // setup runs create, start and resume, as a shown page would have.
        ActivityController<BillingActivity> controller = Robolectric.buildActivity(BillingActivity.class, intent).setup();
        pages.add(controller);
        idle();
        return controller.get();
    }

    public static <T extends View> T view(Activity page, String name) {
        return page.findViewById(Res.getViewId(name));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, letting the HTTP threads answer, until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) {
        // Wall-clock time is used, because the HTTP threads run in real time and not on the looper
        // clock.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                // The sleep gives the HTTP threads time to post their answers.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the pages' delayed steps run (the black dialog reports after 3 s). */
    public void later(long millis) {
        // idleFor moves the looper clock on, running the steps posted up to that many milliseconds
        // ahead.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /**
     * Signs a snail account in through the login pages, then reports it as NxPlatform's
     * loginSuccess and platformSubmitLoginInfo do (server "1", the account's aid); returns the aid.
     */
    public String signedIn(String account, String pwd) {
        String aid = signIn(account, pwd);
        // The server id is set before the aid, as the game reports them.
        BillingService.setServerId("1");
        BillingService.setAccountId(game, aid);
        return aid;
    }

    /** The login half of signedIn: the game has not yet reported the aid (nor the server). */
    public String signIn(String account, String pwd) {
        String aid = GameServer.addAccount(account, pwd);
        Activity login = loginMain("main_login_button_login");
        type(login, "login_input_account", account, "login_input_pwd", pwd);
        click(login, "login_button_login");
        page();                                                   // BlackDialogPage
        later(3000);
        BillingService.loginSuccess(game);
        // The sign-in's own callbacks are dropped, so tests see only what comes after.
        calls.clear();
        return aid;
    }

    /** createOrderAbroad as the game calls it; returns the order number of "action.create.order". */
    public String order(String platformId, String productId, String price, String point) {
        // Only calls from this point count. The game's callback must have "action.create.order"
        // registered, or this times out.
        int before = calls.size();
        BillingService.createOrderAbroad(game, platformId, productId, price, "Gems", "TWD", point, null, callback);
        await(() -> calls.size() > before);
        return calls.get(before).replace("action.create.order 1 ", "");
    }

    /**
     * Runs the store's own screen that the page started for a result, and hands its result back as
     * Android does: a page that is already finishing gets none.
     */
    public static void storeScreen(Activity page) {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity screen;
        try {
            screen = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                    .asSubclass(Activity.class), started).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // A page that is already finishing gets no result.
        if (!page.isFinishing()) {
            shadowOf(page).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        }
        idle();
    }

    /**
     * Runs the sign-in screen (a stand-in) that `from` started for a result, and hands its result back:
     * to `from`, or, for a sign-in started on the game (accountType given), to the SDK as the game passes
     * it on (BillingService.onActivityResultForLoginDirect).
     */
    public void signIn(Activity from, String accountType) {
        await(() -> {
            ShadowActivity.IntentForResult next = shadowOf(from).peekNextStartedActivityForResult();
            // A plain start has request code -1, so only starts made for a result are taken.
            return next != null && next.requestCode >= 0;
        });
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        // The same start also sits in the application's queue; it is taken out so that page() does
        // not build it as a page.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity screen;
        try {
            screen = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                    .asSubclass(Activity.class), started.intent).create().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        int code = shadowOf(screen).getResultCode();
        Intent data = shadowOf(screen).getResultIntent();
        if (accountType == null) {
            shadowOf(from).receiveResult(started.intent, code, data);
        } else {
            BillingService.onActivityResultForLoginDirect(game, accountType, started.requestCode, code, data);
        }
        idle();
    }

    /** Creates an order as NxPlatform's platformCreateOrderNo does and returns the server's number. */
    public String order(String platformId, String productId, String price) {
        // The array is a holder that the lambda can write to.
        final String[] orderNo = new String[1];
        BillingCallback created = new BillingCallback();
        created.addAction("action.create.order", (code, action, values) -> orderNo[0] = values[0]);
        // A separate callback keeps this order out of calls and away from the game's callback.
        BillingService.createOrderAbroad(game, platformId, productId, price, "Gold", "USD", null, null, created);
        await(() -> orderNo[0] != null);
        return orderNo[0];
    }

    /** LoginAdapterPage → LoginMainPage, then the button of that page with this id, and the page it opens. */
    public Activity loginMain(String button) {
        BillingService.login(game, null, callback);
        page();
        click(page(), button);
        return page();
    }

    /**
     * Signs in through the login pages with the server's account of this name (password "secret123"),
     * or as a new guest when name is null, then reports the sign-in as the game does: loginSuccess,
     * setServerId and setAccountId with the aid its server gives. Forgets the callbacks so far.
     */
    public void signIn(String name) {
        if (name == null) {
            BillingService.setVisitorBtnShow(true);
            loginMain("main_login_button_random_register");
            // A guest's name is only known after registering, from the random account kept.
            name = com.cyrorel.data.AccountManager.getRandomAccount().getAccount();
        } else {
            Activity login = loginMain("main_login_button_login");
            type(login, "login_input_account", name, "login_input_pwd", "secret123");
            click(login, "login_button_login");
            page();                                              // BlackDialogPage
        }
        later(3000);
        BillingService.loginSuccess(game);
        BillingService.setServerId("1");
        // The aid is looked up on the server by name, so it also works for guests.
        BillingService.setAccountId(game, GameServer.account(name).aid);
        calls.clear();
    }

    /** Gives the stand-in server an account (password "secret123"), its e-mail and mobile (+886) bound unless null. */
    public static String account(String name, String email, String mobile) {
        GameServer.addAccount(name, "secret123");
        com.standin.gameserver.State.Account account = GameServer.account(name);
        account.email = email;
        account.emailBound = email != null;
        account.mobile = mobile;
        // The code is set even when mobile is null.
        account.national = "+886";
        account.mobileBound = mobile != null;
        return name;
    }

    /** Types each text into the field whose id precedes it. */
    public static void type(Activity page, String... idsAndTexts) {
        // Ids and texts come in pairs; an odd count throws on the last id.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            SdkDriver.<android.widget.TextView>view(page, idsAndTexts[i]).setText(idsAndTexts[i + 1]);
        }
    }

    public static void click(Activity page, String id) {
        view(page, id).performClick();
    }

    /** The message of the dialog shown last, if it is an alert (MyAlertDialog), else null. */
    public static String alert() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.TextView message = dialog.findViewById(Res.getViewId("alert_dialog_text_message"));
        // A dialog must have been shown. A dialog without this message view gives null.
        return message == null ? null : message.getText().toString();
    }
}
