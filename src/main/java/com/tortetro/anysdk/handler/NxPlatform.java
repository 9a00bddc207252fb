/*
 * Wraps the static BillingService SDK in a single shared instance that the game calls for login,
 * orders, payments and the float menu. platformInit reads the game ID, debug flag and channel ID
 * from manifest metadata, configures the SDK and its language, and stores the listener that later
 * callbacks report to. Login and account switching share one callback. Its handler turns the SDK's
 * result array into a provider-prefixed account string and a login-success call. Order and payment
 * methods each build a one-off callback that passes the order number to the listener or records
 * revenue. platformInit must run before login or payment, because those callbacks call m_listener.
 */
package com.tortetro.anysdk.handler;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyrorel.BillingCallback;
import com.cyrorel.BillingCallbackResult;
import com.cyrorel.BillingLanguage;
import com.cyrorel.BillingService;
import com.cyrorel.BillingVersion;
import com.cyrorel.data.DataCache;
import com.tortetro.anysdk.R;
import com.tortetro.anysdk.util.LogTool;
import com.tortetro.joinutil.SnailAnySDKListener;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class NxPlatform {
    /**
     * Language codes compared with the value saved under selectLanguage in the TorteTroLanguage
     * preferences by platformInit; any value that matches none of the checks falls back to
     * English.
     */
    public static final String LANGUAGE_SIMPLIFIED = "chineses";
    public static final String LANGUAGE_TRADITIONAL = "chineset";
    public static final String LANGUAGE_ENGLISH = "english";
    public static final String LANGUAGE_THAILAND = "thailand";
    public static final String LANGUAGE_INDONESIAN = "indonesian";
    public static final String LANGUAGE_FRENCH = "french";
    public static final String LANGUAGE_GERMAN = "german";
    public static final String LANGUAGE_RUSSIAN = "russian";
    public static final String LANGUAGE_ARAB = "arab";
    public static final String LANGUAGE_SPANISH = "spain";
    public static final String LANGUAGE_PORTUGUESE = "portugal";
    public static final String LANGUAGE_TURKISH = "turkish";
    public static final String LANGUAGE_KOREA = "";

    public NxPlatform() {
    }

    /**
     * Returns the one instance held by the nested holder class, which is created the first time
     * getInstance is called.
     */
    public static NxPlatform getInstance() {
        return NxPlatformSelf.INSTANCE;
    }

    /**
     * Set from manifest metadata in platformInit; m_channelID stays null when SNAIL_CHANNEL_ID is
     * neither a String nor an Integer.
     */
    public String m_gameID = null;
    public String m_channelID = null;
    private boolean m_isDebug = false;
    private SnailAnySDKListener m_listener;
    /**
     * Provider-prefixed account name built on login success, returned by getAccount; for example,
     * a Google login with results[1] "abc" stores "Google|abc".
     */
    private String m_account = "";

    /**
     * Remembered from platformSubmitLoginInfo so platformCallShowFloatMeno can apply them to the
     * SDK again; both are empty strings until the first submit.
     */
    private String m_serverID = "";
    private String m_accountID = "";

    /**
     * Last argument to onLoginSuccess: common and random accounts report 0 with an empty gmid,
     * while Facebook and Google report 1 with a built key string.
     */
    private final int LOGIN_TYPE_ACCOUNT = 0;
    private final int LOGIN_TYPE_KEY = 1;

    /**
     * Shared by login and account switch; its action.login handler is added in platformInit.
     */
    private BillingCallback m_loginCallback = new BillingCallback();
    private BillingCallbackResult m_loginResult = new BillingCallbackResult() {
        @Override
        public void onResult(int resultCode, String action, String[] results) {
            // Only action.login results are handled; resultCode 1 means success, and any other
            // code calls onLoginFail with an empty message.
            if("action.login".equals(action)) {
                 if(resultCode == 1)
                 {
                    // Null entries become empty strings, so the equals calls and string building
                    // below never see null.
                    results[0] = results[0]==null?"":results[0];
                    results[1] = results[1]==null?"":results[1];
                    results[2] = results[2]==null?"":results[2];
                    results[3] = results[3]==null?"":results[3];

                    String accountType = results[0];
                    // For these types results[1] is the user name and results[2] the account ID;
                    // the Facebook and Google branches read results[2] and results[3] instead and
                    // use results[1] only for m_account.
                    if(accountType.equals("type.common") || accountType.equals("type.random")){ // snail 账号
                        m_account = "snail|"+results[1];
                        String userName = results[1] ;
                        String accountId = results[2];
                        m_listener.onLoginSuccess(userName,accountId,"",LOGIN_TYPE_ACCOUNT); //snail
                    }else if(accountType.equals("type.facebook")) { //Facebook
                      m_account = "FaceBook|"+results[1];
                      String userName = results[2];
                      String accountId = results[3];
                      results[4] = results[4]==null?"":results[4];
                      String sdkInfo = results[4] ;
                      // An empty Facebook account ID is replaced by a fixed prefix plus a random
                      // UUID with its dashes removed (32 hex digits), so each such login gets a
                      // new ID.
                      if(TextUtils.isEmpty(accountId)){
                          UUID uuid = UUID.randomUUID();
                          String uuidStr = uuid.toString().replaceAll("-", "");
                          accountId = "FUCKFBNONEUID"+uuidStr;
                      }
                      // Example: accountId "u1", userName "n" and sdkInfo "s" give
                      // "#facebook_gmidu1,n$s,2,v2.0".
                      String gmid = "#facebook_gmid"+accountId+","+userName+"$"+sdkInfo+",2,v2.0";
                      m_listener.onLoginSuccess(userName,accountId,gmid,LOGIN_TYPE_KEY);

                    }else if(accountType.equals("type.google")) {        //Google
                        m_account = "Google|"+results[1];
                        String userName = results[2];
                        String accountId = results[3];
                        // Example: accountId "u1" and userName "n" give "#google_gmidu1,n,1,v3". A
                        // successful result with any other account type makes no listener call.
                        String gmid = "#google_gmid"+accountId+","+userName+",1,v3";
                        m_listener.onLoginSuccess(userName,accountId,gmid,LOGIN_TYPE_KEY);
                    }
                 }else{
                     m_listener.onLoginFail("");
                 }
            }
        }
    };

    /* shows the welcome dialog and dismisses it after three seconds */
    private void showWelDialog(Activity activity) {
        // Each call creates its own Timer, and the task cancels that Timer after dismissing the
        // dialog so its thread ends.
        final Dialog channleWelDialog = new Dialog(activity,
                R.style.Channel_CustomDialog);
        channleWelDialog.setContentView(R.layout.channel_welcome);
        channleWelDialog.show();
        final Timer tTimer = new Timer();
        tTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                channleWelDialog.dismiss();
                tTimer.cancel();
            }
        }, 3000);
    }

    /**
     * Order of work: show the welcome dialog, read metadata, set the SDK version and game ID,
     * request permission, then set the language. The debug flags, listener and login handler are
     * set after the try block, so they are still applied when the package lookup throws.
     */
    public void platformInit(Activity activity, SnailAnySDKListener listener) {
        showWelDialog(activity);
        //get params from manifest
        try {
            PackageManager packageManager = activity.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            // Bundle.getInt returns 0 when SNAIL_GAME_ID is missing, so m_gameID then becomes "0".
            m_gameID = String.valueOf(bundle.getInt("SNAIL_GAME_ID"));
            m_isDebug = bundle.getBoolean("SNAIL_DEBUG_MODE");
            // Read as Object because the channel ID may be stored in the metadata either as a
            // String or as an Integer.
            Object channelID = bundle.get("SNAIL_CHANNEL_ID");
            if(channelID instanceof String) {
                m_channelID = (String)channelID;
            }else if(channelID instanceof Integer) {
                m_channelID = channelID.toString();
            }

            BillingService.setVersion(BillingVersion.GOOGLE);
            BillingService.setGameId(m_gameID);
            BillingService.requestPermission(true, new String[]{"android.permission.RECORD_AUDIO"});

            SharedPreferences preferences = activity.getSharedPreferences("TorteTroLanguage", Context.MODE_PRIVATE);
            // Defaults to English when no language has been saved.
            String selectLanguage = preferences.getString("selectLanguage", LANGUAGE_ENGLISH);

            if (LANGUAGE_SIMPLIFIED.equals(selectLanguage)) {
                BillingService.setLanguage(BillingLanguage.CHINESE_SIMPLIFIED);
            }else if(LANGUAGE_TRADITIONAL.equals(selectLanguage)) {
                BillingService.setLanguage(BillingLanguage.CHINESE_TRADITIONAL);
            }else if(LANGUAGE_THAILAND.equals(selectLanguage)) {
                BillingService.setLanguage(BillingLanguage.THAI);
            }else if(LANGUAGE_ENGLISH.equals(selectLanguage)) {
                BillingService.setLanguage(BillingLanguage.ENGLISH);
            }else if(LANGUAGE_INDONESIAN.equals(selectLanguage)) {
                BillingService.setLanguage(BillingLanguage.INDONESIAN);
            }else if(LANGUAGE_FRENCH.equals(selectLanguage)) {
                BillingService.setLanguage(BillingLanguage.FRENCH);
            }else if(LANGUAGE_GERMAN.equals(selectLanguage)) {
                BillingService.setLanguage(BillingLanguage.GERMAN);
            }else if(LANGUAGE_RUSSIAN.equals(selectLanguage)) {
                BillingService.setLanguage(BillingLanguage.RUSSIAN);
            }else if(LANGUAGE_ARAB.equals(selectLanguage)) {
                BillingService.setLanguage(BillingLanguage.ARABIC);
            }else if(LANGUAGE_SPANISH.equals(selectLanguage)) {
                BillingService.setLanguage(BillingLanguage.SPANISH);
            }else if(LANGUAGE_PORTUGUESE.equals(selectLanguage)) {
                BillingService.setLanguage(BillingLanguage.PORTUGUESE);
            }else if(LANGUAGE_TURKISH.equals(selectLanguage)) {
                BillingService.setLanguage(BillingLanguage.TURKIC);
            }else {
                BillingService.setLanguage(BillingLanguage.ENGLISH);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Debug mode turns on the SDK sandbox; otherwise all LogTool output is silenced by setting
        // its level to NOTHING.
        if(m_isDebug) {
            BillingService.setSandBox(true);
        }
        if(!m_isDebug) {
            LogTool.LEVEL = LogTool.NOTHING;
        }
        m_listener = listener;
        m_loginCallback.addAction("action.login", m_loginResult);
        BillingService.setBindAccountVisible(false);
        DataCache.getInstance().isVisibleVK = false;
        LogTool.w("AnySDK","platformInit1:" + m_gameID+"|"+m_channelID+"|"+m_isDebug);
    }

    /**
     * Changes only the SDK sandbox; m_isDebug and the log level keep the values set in
     * platformInit.
     */
    public void setDebugMode(boolean debugMode) {
        BillingService.setSandBox(debugMode);
    }

    public void platformLogin(Activity activity){
        loginOrSwitchAccount(activity,true);
    }

    public void platformSwitchAccount(Activity activity){
        loginOrSwitchAccount(activity,false);
    }

    /**
     * onlyLogin true starts a plain login and false an account change; both send the channel ID,
     * and both deliver results to m_loginResult through m_loginCallback.
     */
    private void loginOrSwitchAccount(Activity activity,boolean onlyLogin) {
        Bundle loginParam = new Bundle();
        loginParam.putString("channelId",m_channelID);
        if(onlyLogin) {
            BillingService.login(activity,loginParam,m_loginCallback);
        }else{
            BillingService.loginChange(activity,loginParam,m_loginCallback);
        }
    }

    public void loginSuccess(Activity activity) {
        BillingService.loginSuccess(activity);
    }

    public void loginFail(Activity activity) {
        BillingService.loginFail(activity);
    }

    public String getAccount() {
        return m_account;
    }

    public void platformLogout(Activity activity){
        BillingService.logout(activity);
    }

    public void platformSubmitLoginInfo(final Activity activity, final int submitType, final String roleId, final String roleName, final int roleLevel,
                                        final String zoneId, final String zoneName, final String accountId, final String accountName) {
        // Stores the zone and account for later float-menu calls, passes them to the SDK, then
        // sends a login form that carries only the channel ID.
        m_serverID = zoneId;
        m_accountID = accountId;
        BillingService.setServerId(zoneId);
        BillingService.setAccountId(activity,accountId);
        Bundle loginInfo = new Bundle();
        loginInfo.putString("channelId",m_channelID);
        BillingService.sendLoginForm(activity,loginInfo);
    }

    /**
     * Sets the server and account, then creates an order for the payment code in productInfo.
     */
    public void platformCreateOrderNo(final Activity activity, String serverId, String accountId, String productInfo) {
        BillingService.setAccountId(activity,accountId);
        BillingService.setServerId(serverId);
        // Only the text before the first comma is used as the payment code, so "gem100,extra"
        // gives "gem100"; a string with no comma is used whole.
        String paymentCode = productInfo.split(",")[0];
        // The price string sent to createOrderAbroad is a fixed value, not read from productInfo.
        String uiPrice = String.valueOf(100);
        BillingCallback imprestBackCallback = new BillingCallback();
        imprestBackCallback.addAction("action.create.order", new BillingCallbackResult() {
            @Override
            public void onResult(int resultCode, String action, String[] results) {
                // On success results[0] goes to the listener as the order number; a failed result
                // makes no callback at all.
                if(resultCode == 1 && "action.create.order".equals(action))
                    m_listener.onPaymentCreateOrderNo(results[0],"");
            }
        });
        BillingService.createOrderAbroad(activity,uiPrice,paymentCode,null,null,null,null,null,imprestBackCallback);
    }

    /**
     * Works like platformCreateOrderNo but passes suggestedSC and extraInfo through, keeps
     * whatever server and account were set last, and sends a different fixed price string.
     */
    public void platformCreateOrderNoWithSnailCoin(final Activity activity, String paymentCode, String suggestedSC, String extraInfo) {
        String uiPrice = String.valueOf(300);
        BillingCallback imprestBackCallback = new BillingCallback();
        imprestBackCallback.addAction("action.create.order", new BillingCallbackResult() {
            @Override
            public void onResult(int resultCode, String action, String[] results) {
                if(resultCode == 1 && "action.create.order".equals(action))
                    m_listener.onPaymentCreateOrderNo(results[0],"");
            }
        });
        BillingService.createOrderAbroad(activity,uiPrice,paymentCode,suggestedSC,extraInfo,null,null,null,imprestBackCallback);
    }
    public void platformCallSnailCoin(Activity activity){
        BillingService.imprestSnailCoin(activity,null);
    }

    public void platformCallPaySubs(final Activity activity, final String paymentCode, final String price){
        // Product info must be set on the SDK before paymentAbroadSubs starts the subscription
        // flow.
        BillingService.setProductInfo(activity,String.valueOf(400),paymentCode,null,null,null,null,null);
        BillingCallback callback = new BillingCallback();
        callback.addAction("action.payment", new BillingCallbackResult() {
            @Override
            public void onResult(int resultCode, String action, String[] results) {
                if(resultCode == 1 && "action.payment".equals(action)) {
                    // On success, price must parse as a float, because Float.valueOf throws
                    // NumberFormatException otherwise.
                    NxCollect.getInstance().CollectGameRevenue(activity, Float.valueOf(price), paymentCode);
                }
            }
        });
        BillingService.paymentAbroadSubs(activity, callback);
    }

    /**
     * Only orderNo goes to billing. On success, revenue is recorded with UsPrice and
     * productID.
     */
    public void platformCallPay(final Activity activity, String orderNo, final String productID, int count, final float UsPrice,
                                String signed2, String orderTheCash, String nxProID, String snailOrderID, String callbackInfo,
                                String ext, String orderPrice, String useSNCash, String chargeChannel) {
        LogTool.w("AnySDK","platformCallPay:productID:"+productID+"|GoogleProId:"+productID+"|UsPrice:"+UsPrice);
        BillingCallback callback = new BillingCallback();
        callback.addAction("action.payment", new BillingCallbackResult() {
            @Override
            public void onResult(int resultCode, String action, String[] results) {
                if(resultCode == 1 && "action.payment".equals(action)) {
                    NxCollect.getInstance().CollectGameRevenue(activity, UsPrice, productID);
                }
            }
        });
        BillingService.paymentAbroad(activity, orderNo, callback);
    }

    public void callExitGame(Activity activity) {
        activity.finish();
    }

    /**
     * Each array holds five per-button flags under the SDK's keys; in the visibility array only
     * the fourth entry is 0. Server and account from the last platformSubmitLoginInfo are applied
     * again before the view is shown.
     */
    public void platformCallShowFloatMeno(final Activity activity) {
        Bundle bundle = new Bundle();
        int[] ints = {1, 1, 1, 0, 1};
        bundle.putIntArray("extra.key.is.float.button.visible", ints);
        int[] ints2 = {1, 1, 1, 1, 1};
        bundle.putIntArray("extra.key.is.float.url.in.browser", ints2);
        BillingService.setServerId(m_serverID);
        BillingService.setAccountId(activity,m_accountID);
        BillingService.userCenterFloatViewShow(activity,bundle,true,null);
    }

    public void platformCallHidefloatmeno(final Activity activity) {
        BillingService.userCenterFloatViewDismiss(activity);
    }

    public void platformEnterUserCenter(final Activity activity) {
    }

    /**
     * Holder class: INSTANCE is built once, when getInstance first loads this class.
     */
    private static class NxPlatformSelf {
        private static final NxPlatform INSTANCE = new NxPlatform();
    }

}
