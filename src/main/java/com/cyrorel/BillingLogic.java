/*
 * Runs the account, login and payment flows of the billing layer. Most public methods build an
 * HttpApp or LoginHttpApp request around a session object, attach a result listener, send it, and
 * report back through a BillingCallback argument or through the callback held in
 * DataCache.getInstance().importParams. Shared state sits mostly in the DataCache singleton and
 * AccountManager, which several methods both read and replace, so a method that swaps importParams
 * changes where later login results go. The handler field set by loginDirect chooses between a
 * delayed callback through waitingRunnable and opening BlackDialogPage. Binding a third-party
 * account takes two requests in order: a login that yields a session id, then a temporary
 * third-party login whose result triggers the bind request.
 */
package com.cyrorel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.apollographql.apollo.exception.ApolloHttpException;
import com.cyrorel.amazon.AmazonIapPage;
import com.cyrorel.apollo.ApolloHttp;
import com.cyrorel.apollo.session.UserPassportInfoQuery;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.data.ImportParams;
import com.cyrorel.login.LoginAmazon;
import com.cyrorel.login.LoginFacebook;
import com.cyrorel.login.LoginGoogle;
import com.cyrorel.login.LoginKakao;
import com.cyrorel.login.LoginLine;
import com.cyrorel.login.LoginVK;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.os.MyEngine;
import com.cyrorel.page.abroad.BindEmailPage;
import com.cyrorel.page.abroad.BindMobilePage;
import com.cyrorel.page.abroad.BlackDialogPage;
import com.cyrorel.page.abroad.ModifyPwdPage;
import com.cyrorel.page.abroad.WebViewPage;
import com.cyrorel.page.payment.GashPage;
import com.cyrorel.page.payment.GoodGamePage;
import com.cyrorel.page.payment.GooglePlayPage;
import com.cyrorel.page.payment.JCardPage;
import com.cyrorel.page.payment.MolEasy2PayPage;
import com.cyrorel.page.payment.MolWalletPage;
import com.cyrorel.page.payment.MyCardPage;
import com.cyrorel.page.payment.NaverStorePage;
import com.cyrorel.page.payment.OneStorePage;
import com.cyrorel.page.payment.OneStoreV5Page;
import com.cyrorel.page.payment.PaymentOrderPage;
import com.cyrorel.page.payment.PepayPage;
import com.cyrorel.page.payment.TwMobilePage;
import com.cyrorel.page.view.FloatData;
import com.cyrorel.page.view.FloatView;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.session.abroad.BillingLoginSessionAbroad;
import com.cyrorel.session.abroad.BindGoogleSessionIdAbroad;
import com.cyrorel.session.abroad.BindVKSessionAbroad;
import com.cyrorel.session.abroad.CheckAccountBindSessionAbroad;
import com.cyrorel.session.abroad.GetAccountInfo;
import com.cyrorel.session.abroad.ModifyPwdSessionAbroad;
import com.cyrorel.session.abroad.RegisterFromSessionAbroad;
import com.cyrorel.session.abroad.RegisterRandomSessionAbroad;
import com.cyrorel.session.abroad.UserInfoSessionAbroad;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.session.base.LoginHttpApp;
import com.cyrorel.session.payment.CreateCardOrderSession;
import com.cyrorel.session.payment.GashOrderSession;
import com.cyrorel.session.payment.GooglePlayOrderSession;
import com.cyrorel.session.payment.MolOrderPinSession;
import com.cyrorel.session.payment.MolOrderSession;
import com.cyrorel.session.payment.SnailCoinOrderSession;
import com.cyrorel.session.payment.SnailWebOrderSession;
import com.cyrorel.session.response.AccountInfoResponse;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.session.response.BillingLoginResponse;
import com.cyrorel.session.response.CheckBindThirdResponseAbroad;
import com.cyrorel.session.response.CreateOrderResponseAbroad;
import com.cyrorel.session.response.ModifyPwdResponse;
import com.cyrorel.session.response.RegisterRandomResponse;
import com.cyrorel.session.response.UserInfoResponse;
import com.cyrorel.util.AccountCheck;
import com.cyrorel.util.BillingConfiguration;
import com.cyrorel.util.BillingStringUtil;
import com.cyrorel.util.GoogleAdId;
import com.cyrorel.util.Res;
import com.cyrorel.utils.LogUtil;

import java.util.List;
import java.util.Locale;

import javax.annotation.Nonnull;

import org.json.JSONArray;

/**
 * 执行计费相关逻辑的类。
 */

public class BillingLogic {

    private static final String TAG = "@CyroRel." + BillingLogic.class.getSimpleName();
    /**
     * Used to build every HttpApp and LoginHttpApp, to show toasts, and to initialise the
     * third-party login singletons and AccountManager.
     */
    private Context context;
    /**
     * Holds the list of aids that sendAd has already reported and the floating-icon hide flag.
     * sendAd relies on a value written here being read back by a later call.
     */
    private BillingConfiguration configuration;

    public BillingLogic(Context context) {
        this.context = context;
        // A new BillingConfiguration is built for each BillingLogic, so values shared between
        // calls must come through the configuration's own storage, not through this instance.
        configuration = new BillingConfiguration(context);
    }

    private Context getContext() {
        return context;
    }


    /**
    * 发送渠道方AD到服务器
    */
    public void sendAd() {
        // With no current account there is nothing to report, so the method returns before any
        // request is built.
        final Account currentAccount = AccountManager.getCurrentAccount();
        if (currentAccount == null)
            return;
        // Only the four third-party account types report. Common and random accounts fall through
        // this check and return without a request.
        if (currentAccount.getType().equals("type.facebook")
                || currentAccount.getType().equals("type.google")
                || currentAccount.getType().equals("type.amazon")
                || currentAccount.getType().equals("type.vk")) {
            boolean isContainAid = false;
            // Starts as an empty array so that when the stored value is missing or is not valid
            // JSON, the constructor throws, the catch swallows it, array stays empty, and the
            // report is still sent.
            JSONArray array = new JSONArray();
            try {
                array = new JSONArray(configuration.getSendAd());
                // Linear scan of the aids already reported. With stored ["a1","a2"] and current
                // aid "a2", isContainAid becomes true and the method returns at the next check, so
                // each aid is reported at most once per successful response.
                for (int i = 0; i < array.length(); i++) {
                    if (currentAccount.getAid().equals((String) array.get(i))) {
                        isContainAid = true;
                        break;
                    }
                }
            } catch (Exception e) {
            }
            if (isContainAid)
                return;
            // array is reassigned inside the try, so it is not effectively final; this final copy
            // is what the anonymous listener appends to.
            final JSONArray json = array;
            // The request is sent only from onComplete, after GoogleAdId finishes, so
            // RegisterFromSessionAbroad is built once that work has run.
            new GoogleAdId(getContext(), new GoogleAdId.OnCompleteListener() {
                @Override
                public void onComplete() {
                    HttpApp httpApp = new HttpApp(getContext());
                    // Background report: no progress dialog and no error toast, so a failed
                    // request is invisible to the player and leaves the stored list unchanged.
                    httpApp.setDialogUseful(false);
                    httpApp.setShowErrorToast(false);
                    httpApp.setOnHttpResultListener(new OnHttpResultListener() {
                        @Override
                        public void onHttpResult(HttpResult result) {
                            if (result.isSuccess()) {
                                String content = (String) result.getHttpSession().getResponseData();
                                BaseJsonResponse response = new BaseJsonResponse(content);
                                // Only response code 1 marks the aid as reported; any other code
                                // or a failed request leaves the list as it was, so the next
                                // sendAd call tries again.
                                if (response.getCode() == 1) {
                                    // Appends and persists the list, e.g. ["a1"] becomes
                                    // ["a1","a2"], which makes the next sendAd for "a2" stop at
                                    // the isContainAid check.
                                    json.put(currentAccount.getAid());
                                    configuration.setSendAd(json.toString());
                                }
                            }
                        }
                    });
                    httpApp.request(new RegisterFromSessionAbroad());
                }
            });
        }
    }

 

   /**
    * Static, so a single floating view is shared by every BillingLogic instance and survives the
    * creation of new ones. Only destroyFloatView sets it back to null.
    */
   private static FloatView floatView;

    /**
     * 显示/隐藏图标
     */
    public void showFloatView() {

        // The hide flag from configuration decides the branch on every call; when it is set, an
        // existing view is only hidden, never created.
        boolean hide = configuration.getFloatHide();
        if (hide) {
            if (floatView != null) {
                floatView.setVisibility(View.GONE);
            }
        } else {
            // Created lazily on the first visible show, using the engine's activity rather than
            // the context field. Later calls reuse the same view and only refresh its data with a
            // new FloatData.
            if (floatView == null)
                floatView = new FloatView(MyEngine.getEngine().getActivity());
            floatView.setFloatData(new FloatData());
            floatView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏图标
     */
    public void dismissFloatView() {
        // Hides without releasing, so a later showFloatView can make the same view visible again.
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
    }

    public void destroyFloatView() {
        if (floatView != null) {
            // destroy is called before the reference is cleared, so the next showFloatView builds
            // a fresh view instead of reusing a destroyed one.
            floatView.destroy();
            floatView = null;
        }
    }

    /**
     * Set only by loginDirect, for common accounts when no black dialog is needed and for random
     * accounts. A non-null value selects the delayed waitingRunnable path. The local Handler
     * variables in changeVisitorPsw, visitorDirectLogin and getAccountInfo shadow it and do not
     * change it.
     */
    private Handler handler;

    /**
     * 生成订单相关内容。
     */
    public void createOrderAbroad(int paymentType) {
        // Sends the order-creation request for the given payment code and, on success, hands the
        // order number to the callback stored in importParams.
        HttpApp httpApp = new HttpApp(getContext());

        // Stays null for any code not listed below, e.g. 105 or 400; then no request is sent and
        // no callback fires.
        BillingAbroadHttpSession mHttpObjectSession = null;
        // Code mapping: 100 uses GooglePlayOrderSession; 101 to 104, 203 to 206 and 209 to 211 use
        // CreateCardOrderSession with the code passed through; 200 and 202 use MolOrderSession;
        // 201 uses MolOrderPinSession; 207 and 208 use GashOrderSession, 208 with argument 1; 300
        // and 301 use SnailCoinOrderSession and SnailWebOrderSession.
        if (paymentType == 100) {
            mHttpObjectSession = new GooglePlayOrderSession();
        } else if (paymentType == 101) {
            mHttpObjectSession = new CreateCardOrderSession(paymentType);
        } else if (paymentType == 102) {
            mHttpObjectSession = new CreateCardOrderSession(paymentType);
        } else if (paymentType == 103) {
            mHttpObjectSession = new CreateCardOrderSession(paymentType);
        } else if (paymentType == 104) {
            mHttpObjectSession = new CreateCardOrderSession(paymentType);
        }else if (paymentType == 200) {
            mHttpObjectSession = new MolOrderSession();
        }else if (paymentType == 201) {
            mHttpObjectSession = new MolOrderPinSession();
        }else if (paymentType == 202) {
            mHttpObjectSession = new MolOrderSession();
        }else if (paymentType == 203) {
            mHttpObjectSession = new CreateCardOrderSession(paymentType);
        }else if (paymentType == 204) {
            mHttpObjectSession = new CreateCardOrderSession(paymentType);
        }else if (paymentType == 205) {
            mHttpObjectSession = new CreateCardOrderSession(paymentType);
        }else if (paymentType == 206) {
            mHttpObjectSession = new CreateCardOrderSession(paymentType);
        }else if (paymentType == 207) {
            mHttpObjectSession = new GashOrderSession();
        }else if (paymentType == 208) {
            mHttpObjectSession = new GashOrderSession(1);
        }else if (paymentType == 209) {
            mHttpObjectSession = new CreateCardOrderSession(paymentType);
        }else if (paymentType == 210) {
            mHttpObjectSession = new CreateCardOrderSession(paymentType);
        }else if (paymentType == 211) {
            mHttpObjectSession = new CreateCardOrderSession(paymentType);
        } else if (paymentType == 300) {
            mHttpObjectSession = new SnailCoinOrderSession();
        } else if (paymentType == 301) {
            mHttpObjectSession = new SnailWebOrderSession();
        }


        httpApp.setOnHttpResultListener(new OnHttpResultListener() {

            @Override
            public void onHttpResult(HttpResult result) {
                if (result.isSuccess()) {
                    String content = (String) result.getHttpSession().getResponseData();
                    CreateOrderResponseAbroad response = new CreateOrderResponseAbroad(content);
                    // Code 1 delivers the order number; any other code shows the server message as
                    // a toast and fires no callback. A failed transport has no branch here either.
                    if (response.getCode() == 1) {
                        String order = response.getOrderNo();
                        // Relies on an earlier call having set importParams with a
                        // billingCallback. The result array holds exactly one element, the order
                        // number.
                        DataCache.getInstance().importParams.billingCallback.onCallback(1, "action.create.order", new String[]{order});
                    } else {
                        Toast toast = Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT);
                        toast.show();
                    }

                }
            }
        });

        // Guards the unmapped codes left null above.
        if (mHttpObjectSession != null) {
            httpApp.request(mHttpObjectSession);
        }

    }

    /**
     * 调用相关计费页面
     */
    public void paymentAbroad() {
        // Opens the payment page for the platform id stored in paymentParams. Ids 102, 201 and 205
        // have empty branches and any id not listed opens nothing, so the caller gets no page and
        // no callback from here.
        final int platformId = DataCache.getInstance().paymentParams.platformId;
        if (platformId == 100) {// google play 计费
            BillingActivity.startPage(GooglePlayPage.class);
        } else if (platformId == 101) {// amazon计费
            BillingActivity.startPage(AmazonIapPage.class);
        } else if (platformId == 102) {
        } else if (platformId == 103) {// naver store 计费
            BillingActivity.startPage(NaverStorePage.class);
        } else if (platformId == 104) {// onestore
            int onestorev5 = 0;
            try {
                // Reads the integer meta-data "iap:api_version" from the app's manifest. A missing
                // key gives the default 0, and any exception, such as missing meta-data, leaves 0
                // as well.
                onestorev5 = MyEngine.getEngine().getActivity().getPackageManager().getApplicationInfo(MyEngine.getEngine().getActivity().getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("iap:api_version", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any value below 1 is treated as not configured: a long toast and an error log, and
            // no page opens.
            if (onestorev5 < 1) {
                Toast.makeText(context, "OneStore: check your androidmanifest onestore version", Toast.LENGTH_LONG).show();
                LogUtil.e("@CyroRel.", "OneStore: check your androidmanifest onestore version");
            } else {
                // Exactly 5 opens OneStoreV5Page; any other positive value, e.g. 4, opens
                // OneStorePage.
                if (onestorev5 == 5) {
                    BillingActivity.startPage(OneStoreV5Page.class);
                } else {
                    BillingActivity.startPage(OneStorePage.class);
                }
            }
        } else if (platformId == 200) {// MOL Wallet 计费
            BillingActivity.startPage(MolWalletPage.class);
        } else if (platformId == 201) {
        } else if (platformId == 202) {
            BillingActivity.startPage(MolEasy2PayPage.class);
        }else if (platformId == 203) {
            BillingActivity.startPage(GoodGamePage.class);
        }else if (platformId == 204) {
            // Ids 204 and 206 open the same MyCardPage, as 207 and 208 both open GashPage; the
            // page itself must tell them apart from paymentParams.
            BillingActivity.startPage(MyCardPage.class);
        }else if (platformId == 206) {
            BillingActivity.startPage(MyCardPage.class);
        }else if (platformId == 205) {
        }else if (platformId == 207) {
            BillingActivity.startPage(GashPage.class);
        }else if (platformId == 208) {
            BillingActivity.startPage(GashPage.class);
        }else if (platformId == 209) {
            BillingActivity.startPage(TwMobilePage.class);
        }else if (platformId == 210) {
            BillingActivity.startPage(PepayPage.class);
        }else if (platformId == 211) {
            BillingActivity.startPage(JCardPage.class);
        } else if (platformId == 300) {
            BillingActivity.startPage(PaymentOrderPage.class);
        } else if (platformId == 301) {
            // Host plus the query string from getSnailPayHtmlEndString, e.g. host "H" gives
            // "H?terminal=wap&aid=...&lang=...&serverId=...&orderNo=...".
            String url = DataCache.getInstance().hostParams.hostCashierAbroadWeb + getSnailPayHtmlEndString();
            LogUtil.d("@CyroRel.", "web_pay" + url);
            Bundle bundle = new Bundle();
            bundle.putString("title", Res.getString("web_pay_title"));
            bundle.putString("url", url);
            // WebViewPage receives the page title from the "web_pay_title" resource and the URL
            // through the bundle keys "title" and "url".
            BillingActivity.startPage(WebViewPage.class, bundle);
        } else if (platformId == 400) {// Google play 计费
            BillingActivity.startPage(GooglePlayPage.class);
        }
    }

    /**
     * 解绑三方.
     *
     * @param callback 回调类
     */
    public void unlink(BillingCallback callback) {
        // Replaces importParams with a fresh one carrying only this callback, dropping any earlier
        // values in it such as the order, so later results reported through importParams reach
        // this callback.
        ImportParams importParams = new ImportParams();
        importParams.billingCallback = callback;
        DataCache.getInstance().importParams = importParams;
        String third_account_type;
        Account account = AccountManager.getCurrentAccount();
        // Without a current account the method returns after the swap above, and the callback is
        // not invoked here.
        if (account == null) {
            return;
        }
        third_account_type = account.getType();
        // Only Kakao accounts have an unlink step; for any other type nothing happens after
        // importParams has been replaced.
        if (third_account_type.equals("type.kakao")) {
            LoginKakao.getInstance().unlink();
        }
    }

    /**
     * 用三方账号退出登录
     * @param callback 回调类
     */
    public void logout(BillingCallback callback){
        // Same pattern as unlink: importParams is replaced first, then only a Kakao account
        // triggers a logout.
        ImportParams importParams = new ImportParams();
        importParams.billingCallback = callback;
        DataCache.getInstance().importParams = importParams;
        String third_account_type;
        Account account = AccountManager.getCurrentAccount();
        if (account == null) {
            return;
        }
        third_account_type = account.getType();
        if (third_account_type.equals("type.kakao")) {
            LoginKakao.getInstance().logout();
        }
    }
    
    /**
     * 检查当前绑定的三方账号
     * @param billingCallback 回调类
     */
    public void checkCurrentAccountBindThird(final BillingCallback billingCallback){
        // Reports the current account's bind state for three providers through the given callback
        // under "action.bind.third.check".
        final HttpApp httpApp = new HttpApp(getContext());
        CheckAccountBindSessionAbroad checkAccountBindSessionAbroad = new CheckAccountBindSessionAbroad();
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult result) {
                if(result.isSuccess()){
                    String content =(String) result.getHttpSession().getResponseData();
                    CheckBindThirdResponseAbroad response = new CheckBindThirdResponseAbroad(content);
                    if(response.getCode() == 1){
                        // Each flag is turned into a string by concatenation, and the array order
                        // is fixed: Google, Facebook, VK. Callers read the flags by position.
                        String bindGoole = "" + response.getIsBindGoogle();
                        String bindFacebook = "" + response.getIsBindFacebook();
                        String bindVK = "" + response.getIsBindVK();
                        String[] bindResult = {bindGoole, bindFacebook, bindVK};
                        billingCallback.onCallback(
                                1,
                                "action.bind.third.check",
                                bindResult);
                    }else{
                        // A rejected request shows the server message and reports code 0 with a
                        // null result; a failed transport below reports the same code 0 without a
                        // toast.
                        Toast.makeText(getContext(),response.getMessage(),Toast.LENGTH_SHORT).show();
                        billingCallback.onCallback(
                                0,
                                "action.bind.third.check",
                                null);
                    }
                }else{
                    billingCallback.onCallback(
                            0,
                            "action.bind.third.check",
                            null);
                }
            }
        });
        httpApp.request(checkAccountBindSessionAbroad);
    }
    
    
    /**
     * 弹出三方登录框之前，先初始化账号，获取三方授权后连接
     * @param thirdAccountType 需要绑定的三方账号类型
     * @param billingCallback 回调类
     */
    public void snailAccountBindThirdPre(final String thirdAccountType, final BillingCallback billingCallback){
        // First step of binding: logs in again with the stored account name and password to obtain
        // a fresh session id. A current account must exist, since it is read here without a null
        // check.
        final HttpApp httpApp = new HttpApp(getContext());
        String account = AccountManager.getCurrentAccount().getAccount();
        String pwd = AccountManager.getCurrentAccount().getPwd();
        BillingLoginSessionAbroad loginSessionAbroad = new BillingLoginSessionAbroad(account, pwd);
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult result) {
                if (result.isSuccess()) {
                    String content = (String) result.getHttpSession().getResponseData();
                    BaseJsonResponse response = new BaseJsonResponse(content);
                    if (response.getCode() == 1) {
                        Account currentAccount = AccountManager.getCurrentAccount();
                        String previousType = currentAccount.getType();
                        // Only common and random accounts can have a third-party account bound;
                        // any other type reports code 0 under "action.bind.third" without starting
                        // a third-party login.
                        if(!previousType.equals("type.common") && !previousType.equals("type.random")){
                            Log.d(TAG, "非common或random账号，account_type:" + previousType);
                            Toast.makeText(getContext(), "account type is wrong", Toast.LENGTH_SHORT).show();
                            billingCallback.onCallback(
                                    0,
                                    "action.bind.third",
                                    null);
                        }else{
                            // The same response text is parsed a second time as
                            // BillingLoginResponse, because the base response used for the code
                            // check does not expose the session id.
                            BillingLoginResponse loginResponse = new BillingLoginResponse(content);
                            String sessionID = loginResponse.getSessionId();
                            String aid = AccountManager.getCurrentAccount().getAid();
                            // A null or empty session id ends the flow with code 0, since the bind
                            // request in the next step needs it.
                            if(TextUtils.isEmpty(sessionID)){
                                Log.d(TAG, "aid:" + aid + "，sessionID is null");
                                Toast.makeText(getContext(), "sessionID is null", Toast.LENGTH_SHORT).show();
                                billingCallback.onCallback(
                                        0,
                                        "action.bind.third",
                                        null);
                            }else{
                                // Hands over to the second step with the aid, the requested type,
                                // the session id and the caller's callback.
                                snailAccountBindThird(aid, thirdAccountType, sessionID, billingCallback);
                            }
                        }
                    }else {
                        Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        billingCallback.onCallback(
                                0,
                                "action.bind.third",
                                null);
                    }
                }else{
                    billingCallback.onCallback(
                            0,
                            "action.bind.third",
                            null);
                }
            }
        });
        httpApp.request(loginSessionAbroad);
    }

    /**
     * 绑定三方账号连接
     * @param aid 用户id
     * @param thirdAccountType 绑定三方类型
     */
    private void snailAccountBindThird(final String aid, final String thirdAccountType, final String sessionID, final BillingCallback billingCallback){
        // A private BillingCallback is built and installed as importParams so that the third-party
        // login started below reports its "action.login" result here and not to the game's login
        // callback. It stays installed until another method replaces importParams.
        BillingCallback callback = new BillingCallback();
        BillingCallbackResult billingCallbackResult = new BillingCallbackResult() {
            @Override
            public void onResult(int resultCode, String action, String[] result) {
                // Only a successful "action.login" result is handled. result[0] is the account
                // type, result[1] is only logged, and result[2] and result[3] go to the bind
                // session; other actions or failure codes are ignored and the caller's callback is
                // not called.
                if("action.login".equals(action) && resultCode == 1){
                    String account_type = result[0];//account_type
                    if(account_type.equals("type.vk")){//BILLING_TYPE VK
                        Log.e(TAG, "account_type_vk：" + account_type + "account：" + result[1] + "-uid："+ result[2]);
                        // Both values are required for the bind request. If either is null the
                        // caller gets code 0 with the received action value, which is
                        // "action.login" here.
                        if(result[2] != null && result[3] != null){
                            final HttpApp httpApp = new HttpApp(getContext());
                            // Binds the VK account to the aid using the session id from the first
                            // step; the outcome is reported as "action.bind.third" with a null
                            // result.
                            BindVKSessionAbroad bindVKSessionAbroad = new BindVKSessionAbroad(aid, result[2], result[3], sessionID);
                            httpApp.setOnHttpResultListener(new OnHttpResultListener() {
                                @Override
                                public void onHttpResult(HttpResult result) {
                                    if (result.isSuccess()) {
                                        String content = (String) result.getHttpSession().getResponseData();
                                        BaseJsonResponse baseJsonResponse = new BaseJsonResponse(content);
                                        // Code 1 is success; any other code shows the server's
                                        // response message and reports code 0.
                                        if (baseJsonResponse.getCode() == 1) {
                                            billingCallback.onCallback(
                                                    1,
                                                    "action.bind.third",
                                                    null);
                                        } else {
                                            Toast.makeText(getContext(), baseJsonResponse.getResponseMessage(), Toast.LENGTH_SHORT).show();
                                            billingCallback.onCallback(
                                                    0,
                                                    "action.bind.third",
                                                    null);
                                        }
                                    }else{
                                        billingCallback.onCallback(
                                                0,
                                                "action.bind.third",
                                                null);
                                    }
                                }
                            });
                            httpApp.request(bindVKSessionAbroad);
                            httpApp.setShowErrorToast(true);
                        }else{
                            billingCallback.onCallback(
                                    0,
                                    action,
                                    null);
                        }
                    }else if(account_type.equals("type.google")){//billing_type google
                        Log.e(TAG, "account_type_google：" + account_type + "account：" + result[1] + "-uid："+ result[2]);
                        if(result[2] != null && result[3] != null){
                            final HttpApp httpApp = new HttpApp(getContext());
                            // Same flow as the VK branch, using BindGoogleSessionIdAbroad instead.
                            BindGoogleSessionIdAbroad bindGoogleSessionIdAbroad = new BindGoogleSessionIdAbroad(aid, result[2], result[3], sessionID);
                            httpApp.setOnHttpResultListener(new OnHttpResultListener() {
                                @Override
                                public void onHttpResult(HttpResult result) {
                                    if (result.isSuccess()) {
                                        String content = (String) result.getHttpSession().getResponseData();
                                        BaseJsonResponse baseJsonResponse = new BaseJsonResponse(content);
                                        if (baseJsonResponse.getCode() == 1) {
                                            billingCallback.onCallback(
                                                    1,
                                                    "action.bind.third",
                                                    null);
                                        } else {
                                            Toast.makeText(getContext(), baseJsonResponse.getResponseMessage(), Toast.LENGTH_SHORT).show();
                                            billingCallback.onCallback(
                                                    0,
                                                    "action.bind.third",
                                                    null);
                                        }
                                    }else{
                                        billingCallback.onCallback(
                                                0,
                                                "action.bind.third",
                                                null);
                                    }
                                }
                            });
                            httpApp.request(bindGoogleSessionIdAbroad);
                        }else{
                            billingCallback.onCallback(
                                    0,
                                    action,
                                    null);
                        }
                    }
                }
            }
        };
        // Registers the handler above under "action.login", so only that action's result is routed
        // to it.
        callback.addAction("action.login", billingCallbackResult);
        ImportParams importParams = new ImportParams();
        importParams.billingCallback = callback;
        DataCache.getInstance().importParams = importParams;
        // VK starts the temporary login only if init returns true; Google ignores the init result
        // and logs in with TYPE_TEMP_LOGIN. For any other type no login starts, and the caller's
        // callback is never called.
        if(thirdAccountType.equals("type.vk")){//bind_vk
            if(LoginVK.getInstance().init(context)){
                LoginVK.getInstance().tempLogin();
            }
        }else if(thirdAccountType.equals("type.google")){//bind_google
            LoginGoogle.getInstance().init(context);
            LoginGoogle.getInstance().login(LoginGoogle.TYPE_TEMP_LOGIN);
        }
    }

    /**
     * 直接登录
     * @param type 登录渠道
     */
    public void loginDirect(String type) {
        // Read once at the start; the value later read in the asynchronous callback below is this
        // captured copy, not the current DataCache field.
        boolean isNeedBlackDialog = DataCache.getInstance().isNeedBlackDialog;
        // AccountManager is initialised before any account is read, so the stored current account
        // and account list are available.
        AccountManager.initAccountManager(context);
        Account account = AccountManager.getCurrentAccount();
        // A stored current account overrides the type passed in, e.g. a call with "type.google"
        // while the current account is "type.common" takes the common branch. With no current
        // account, the first stored account is made current; with none stored, the passed type
        // stands.
        if (account != null) {
            type = account.getType();//本地有当前用户时，使用其账号类型
        } else {
            List<Account> accountList = AccountManager.getAccountList().getAll();
            if (!BillingStringUtil.isListNull(accountList)) {
                account = accountList.get(0);
                AccountManager.setCurrentAccount(account);
                type = account.getType();
            }
        }
        // Random accounts always get a handler; common accounts get one only when no black dialog
        // is needed. A handler created by an earlier call is not cleared here, so it stays set for
        // later calls.
        if ((!isNeedBlackDialog && type.equals("type.common")) || type.equals("type.random")) {
            handler = new Handler(Looper.getMainLooper());
        }

        // The third-party types only start the SDK login here; their results are not handled in
        // this method.
        if (type.equals("type.facebook")) {//BILLING_TYPE facebook
            if (LoginFacebook.getInstance().init(context)) {
                LoginFacebook.getInstance().start();
            }
        } else if (type.equals("type.google")) {//billing_type google
            LoginGoogle.getInstance().init(context);
            LoginGoogle.getInstance().login(LoginGoogle.TYPE_LOGIN);
        } else if (type.equals("type.vk")) {//BILLING_TYPE VK
            if (LoginVK.getInstance().init(context)) {
                LoginVK.getInstance().start();
            }
        } else if (type.equals("type.amazon")) {//BILLING_TYPE AMAZON
            LoginAmazon.getInstance().init(context);
            LoginAmazon.getInstance().start();
        } else if (type.equals("type.line")) {//BILLING_TYPE LINE
            if (LoginLine.getInstance().init(context)) {
                LoginLine.getInstance().login();
            }
        } else if (type.equals("type.random")) {//游客登录
            // A stored random account is reused; otherwise a new one is registered once GoogleAdId
            // completes.
            Account visitorAccount = AccountManager.getRandomAccount();
            if (visitorAccount == null) {
                new GoogleAdId(context, new GoogleAdId.OnCompleteListener() {

                    @Override
                    public void onComplete() {
                        HttpApp httpApp = new HttpApp(context);
                        final HttpSession registerRandomSession = new RegisterRandomSessionAbroad();
                        httpApp.setOnHttpResultListener(new OnHttpResultListener() {

                            @Override
                            public void onHttpResult(HttpResult result) {
                                if (result.isSuccess()) {
                                    HttpSession httpSession = result.getHttpSession();
                                    String content = (String) httpSession.getResponseData();
                                    // Checks that the result belongs to this registration session
                                    // before parsing it.
                                    if (httpSession.equals(registerRandomSession)) {
                                        RegisterRandomResponse response = new RegisterRandomResponse(content);
                                        if (response.getCode() == 1) {
                                            String account = response.getAccount();
                                            String pwd = response.getPwd();
                                            Account visitAccount = new Account();
                                            visitAccount.setType("type.random");
                                            visitAccount.setAccount(account);
                                            visitAccount.setPwd(pwd);
                                            String aid = response.getAid();
                                            visitAccount.setAid(aid);
                                            // The new visitor is stored, and blackDialogAccount is
                                            // built with isRegister "1", which becomes result[3]
                                            // of the login callback to mark a freshly registered
                                            // account.
                                            AccountManager.setRandomAccount(visitAccount);
                                            DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
                                            DataCache.getInstance().blackDialogAccount.account = visitAccount;
                                            DataCache.getInstance().blackDialogAccount.isRegister = "1";
                                            // A new registration waits 3000 ms before delivering
                                            // the login callback, against 1000 ms for an existing
                                            // account; with the black dialog needed, or with no
                                            // handler, BlackDialogPage opens instead.
                                            if (!isNeedBlackDialog && handler != null) {
                                                handler.postDelayed(waitingRunnable, 3000);
                                            } else {
                                                BillingActivity.startPage(BlackDialogPage.class);
                                            }
                                        } else {
                                            // A failed registration only shows a toast; no login
                                            // callback is sent.
                                            Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        });
                        httpApp.request(registerRandomSession);
                    }
                });
            } else {
                // Reusing a stored visitor leaves isRegister as BlackDialogAccount's default,
                // since it is not set here.
                AccountManager.setAccount(visitorAccount);
                DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
                DataCache.getInstance().blackDialogAccount.account = visitorAccount;//直接判断配置
                if (isNeedBlackDialog || handler == null) {
                    BillingActivity.startPage(BlackDialogPage.class);
                } else {
                    handler.postDelayed(waitingRunnable, 1000);
                }
            }

        } else if (type.equals("type.common") && account != null)//common账号
        {
            AccountManager.setAccount(account);
            DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
            DataCache.getInstance().blackDialogAccount.account = account;
            if (isNeedBlackDialog || handler == null) {
                BillingActivity.startPage(BlackDialogPage.class);
            } else {
                handler.postDelayed(waitingRunnable, 1000);
            }
        }
    }

    /**
     * Builds the four-element login result [type, account, password, isRegister] and sends it with
     * code 1 under "action.login" to the callback in importParams. The password is plain only for
     * NORMAL when the game is not a third game; NORMAL for a third game and PWD_MD5 send the
     * BillingEncode.MD5 digest.
     */
    private Runnable waitingRunnable = new Runnable() {
        @Override
        public void run() {
            BlackDialogAccount dialogAccount = DataCache.getInstance().blackDialogAccount;
            String[] result = null;
            // For any other callback type, result stays null but the callback still fires with
            // code 1.
            if (DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.NORMAL) {
                if (DataCache.getInstance().isThirdGame) {
                    result = new String[]{dialogAccount.account.getType(), dialogAccount.account.getAccount(), BillingEncode.MD5(dialogAccount.account.getPwd()), dialogAccount.isRegister};//third_game callback transmit encrypted password
                } else {
                    result = new String[]{dialogAccount.account.getType(), dialogAccount.account.getAccount(), dialogAccount.account.getPwd(), dialogAccount.isRegister};
                }
            } else if (DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.PWD_MD5) {
                result = new String[]{dialogAccount.account.getType(), dialogAccount.account.getAccount(), BillingEncode.MD5(dialogAccount.account.getPwd()), dialogAccount.isRegister};//callback transmit encrypted password
            }
            DataCache.getInstance().importParams.billingCallback.onCallback(1, "action.login", result);
            if (handler != null) {
                // Removes any other post of this same runnable still queued on the handler field,
                // so several loginDirect calls close together deliver the result only once.
                handler.removeCallbacks(waitingRunnable);
            }
        }
    };

    /**
     * 第三方登录回调
     * @param type 回调的账号登录渠道
     * @param requestCode 回调码
     * @param resultCode 回调返回结果代码
     * @param data 回调的返回内容
     */
    public void onActivityResultForLoginDirect(String type, int requestCode, int resultCode, Intent data) {
        // Forwards the activity result to the login singleton matching the type. The Amazon branch
        // is empty, and unknown types are ignored.
        Log.d(TAG, "accountType:" + type + "requestCode:" + requestCode + ";" + "resultCode:" + resultCode + ";");
        if (type.equals("type.facebook")){ //BILLING_TYPE FACEBOOK
            LoginFacebook.getInstance().onActivityResult(requestCode, resultCode, data);
        } else if (type.equals("type.google")) { //BILLING_TYPE GOOGLE
            LoginGoogle.getInstance().onActivityResult(requestCode, resultCode, data);
        } else if (type.equals("type.vk")){ //BILLING_TYPE VK
            LoginVK.getInstance().onActivityResult(requestCode, resultCode, data);
        } else if (type.equals("type.amazon")) { //BILLING_TYPE AMAZON
            
        } else if (type.equals("type.line")) {// BILLING_TYPE LINE
            LoginLine.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }
    
    /**
     * Kept so the listener can compare identity with the session in a result. It is reassigned
     * each time LoginHttpApp asks for a session, so it always names the latest request.
     */
    private HttpSession userInfoSession;

    /**
     * 到绑定邮箱界面
     */
    public void toBindEmailPage() {
        // Only common and random accounts can bind an email; other types get an alert and no
        // request. A current account must exist.
        String type = AccountManager.getCurrentAccount().getType();
        if (!type.equals("type.common") && !type.equals("type.random")) {
            MyAlertDialog.show(getContext(), "it is not snail account");
            return;
        }
        // Type 2 selects the email branch in requestUserInfo.
        requestUserInfo(2);
    }

    /**
     * 修改密码
     */
    public void toModifyPwdPage() {

        String type = AccountManager.getCurrentAccount().getType();
        if (!type.equals("type.common") && !type.equals("type.random")) {
            MyAlertDialog.show(getContext(), "it is not snail account");
            return;
        }
        // Type 3 selects the password branch in requestUserInfo.
        requestUserInfo(3);
    }

    /**
     * 验证手机跳转
     */
    public void toBindMobilePage() {

        String type = AccountManager.getCurrentAccount().getType();
        // Random accounts get a toast only; every other type, third-party ones included, opens
        // BindMobilePage without a server check.
        if (type.equals("type.random")) {
            Toast.makeText(getContext(), Res.getString("bind_mobile_is_random_prompt"), Toast.LENGTH_SHORT).show();
        } else {
            BillingActivity.startPage(BindMobilePage.class);
        }

    }

    /**
     * Same identity pattern as userInfoSession: the listener acts only on a result whose session
     * is this latest instance.
     */
    private ModifyPwdSessionAbroad modifyPwdSession;

    /**
     * 修改游客密码
     * @param callback 回调类,失败时，错误信息返回到回调
     * @param oldPwd 旧密码
     * @param pwdString 新密码
     */
    public void changeVisitorPsw(final BillingCallback callback, final String oldPwd, final String pwdString)
    {
        // Checks run in order: logged in, new password differs from the old one, then the
        // AccountCheck rules. Each failure is reported synchronously through the given callback
        // with the message in result[0]; later server results go through
        // setUserCenterParamsCallBack instead.
        if (AccountManager.getCurrentAccount() == null || AccountManager.getCurrentAccount().getAid() == null) {
            callback.onCallback(0, "action.modify.pwd", new String[] {"user not login"});
            return;
        }
        if (oldPwd.equals(pwdString)) {
            callback.onCallback(0, "action.modify.pwd", new String[] {"can not equals old password"});
            return;
        }

        String accountName = AccountManager.getCurrentAccount().getAccount();
        String modifyPwdError = AccountCheck.getPwdError(accountName, pwdString);
        // An empty string from getPwdError means the new password passed the rules; any other text
        // is the error to report.
        if (!modifyPwdError.equals("")) {
            callback.onCallback(0, "action.modify.pwd", new String[] {modifyPwdError});
            return;
        }

        // LoginHttpApp asks this listener for the session to send, so a new ModifyPwdSessionAbroad
        // is made per request and the field always tracks it.
        LoginHttpApp loginHttpApp = new LoginHttpApp(getContext(), new LoginHttpApp.RequestHttpSessionListener() {
            @Override
            public HttpSession getRequestHttpSession() {
                modifyPwdSession = new ModifyPwdSessionAbroad(oldPwd, pwdString);
                return modifyPwdSession;
            }
        });

        loginHttpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult result) {
                if (result.isSuccess()) {
                    HttpSession httpSession = result.getHttpSession();
                    String content = (String) httpSession.getResponseData();
                    if (httpSession.equals(modifyPwdSession)) {
                        ModifyPwdResponse response = new ModifyPwdResponse(content);
                        if (response.getCode() == 1) {
                            Account account = AccountManager.getCurrentAccount();
                            // The new plain password is stored in the account, so a later login
                            // from the stored account uses it.
                            account.setPwd(pwdString);
                            AccountManager.setAccount(account);
                            // NORMAL reports the plain new password, PWD_MD5 its digest; for any
                            // other callback type a success is not reported.
                            if (DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.NORMAL) {
                                DataCache.getInstance().setUserCenterParamsCallBack(1, "action.modify.pwd", new String[] {pwdString});
                            } else if (DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.PWD_MD5) {
                                DataCache.getInstance().setUserCenterParamsCallBack(1, "action.modify.pwd", new String[] {BillingEncode.MD5(pwdString)});
                            }

                        } else {
                            String[] errorResult;
                            // The error text prefers getErrorMsg and falls back to getMessage when
                            // it is empty.
                            if(!TextUtils.isEmpty(response.getErrorMsg())){
                                errorResult = new String[] {response.getErrorMsg()};
                            }else{
                                errorResult = new String[] {response.getMessage()};
                            }
                            DataCache.getInstance().setUserCenterParamsCallBack(0, "action.modify.pwd", errorResult);
                        }
                    }
                }
            }
        });

        // The request is posted to the main looper, so the method may be called from another
        // thread; this local Handler leaves the handler field untouched.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                loginHttpApp.request();
            }
        });
    }

    /**
     * 查询用户信息
     * @param type 2邮箱绑定，3修改密码
     */
    private void requestUserInfo(final int type) {
        // Fetches user info and then opens a page or shows a message depending on type; values
        // other than 2 and 3 do nothing after a successful response.
        LoginHttpApp requestNetObjApp = new LoginHttpApp(getContext(), new LoginHttpApp.RequestHttpSessionListener() {
            @Override
            public HttpSession getRequestHttpSession() {
                userInfoSession = new UserInfoSessionAbroad();
                return userInfoSession;
            }
        });

        requestNetObjApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult result) {
                if (result.isSuccess()) {
                    HttpSession httpSession = result.getHttpSession();
                    String content = (String) httpSession.getResponseData();
                    if (httpSession.equals(userInfoSession)) {
                        UserInfoResponse response = new UserInfoResponse(content);
                        if (response.getCode() == 1) {
                            switch (type) {
                                case 2:
                                    // Type 2: without a bound email, BindEmailPage opens; with
                                    // one, an alert shows the "bind_email_already" text and the
                                    // email as formatted by showEmail.
                                    if (!response.isEmailBound()) {//not bind email
                                        BillingActivity.startPage(BindEmailPage.class);
                                    } else {
                                        MyAlertDialog.show(getContext(), Res.getString("bind_email_already") + "\n" + BillingStringUtil.showEmail(response.getEmail()));
                                    }
                                    break;
                                case 3:
                                    // Type 3: with a bound email, ModifyPwdPage opens at once;
                                    // without one, an alert is shown and the page opens only when
                                    // the dialog button is clicked.
                                    if (response.isEmailBound()) {
                                        BillingActivity.startPage(ModifyPwdPage.class);
                                    } else {
                                        MyAlertDialog.show(getContext(), Res.getString("user_center_error_not_bind"), new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                BillingActivity.startPage(ModifyPwdPage.class);
                                            }
                                        });
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            // A rejected request only shows a toast; nothing else opens.
                            Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        requestNetObjApp.request();
    }

    /**
     * Builds the query string for the web pay URL. With aid "123", locale zh_TW, serverId 5 and
     * order "A1" it gives "?terminal=wap&aid=123&lang=zh_TW&serverId=5&orderNo=A1". A current
     * account must exist.
     */
    private String getSnailPayHtmlEndString() {
        DataCache dataCache = DataCache.getInstance();
        String aidParam = "";
        String terminalParam = "";
        String langParam = "";
        String serverIdParam = "";
        String orderNoParam = "";
        aidParam = "aid=" + AccountManager.getCurrentAccount().getAid();
        terminalParam = "?terminal=wap&";
        if (dataCache.locale != null) {
            Locale locale = dataCache.locale;
            // Chinese keeps the full locale string, e.g. zh_TW, to keep the region; any other
            // language sends only its code, e.g. en_US gives "lang=en".
            if (locale.getLanguage().equalsIgnoreCase("zh")) {
                langParam = "lang=" + dataCache.locale.toString();
            } else {
                langParam = "lang=" + dataCache.locale.getLanguage();
            }
        }
        serverIdParam = "serverId=" + DataCache.getInstance().serverId;
        orderNoParam = "orderNo=" + DataCache.getInstance().importParams.order;
        // With a null locale langParam stays empty, giving "aid=123&&serverId=5"; the separators
        // are always added.
        return terminalParam + aidParam + "&" + langParam + "&" + serverIdParam + "&" + orderNoParam;
    }
    
    /**
     * 查询用户是否绑定手机号
     * @param billingCallback 回调类
     */
    public void queryUserBindMobile(final BillingCallback billingCallback){
        // Reports whether the account has a mobile number bound. result[0] tells the source: "1"
        // for the random-account shortcut, "0" for a server answer.
        Account currentAccount = AccountManager.getCurrentAccount();
        // Random accounts skip the query: a toast, then code 1 with ["1"].
        if (currentAccount.getType().equals("type.random")) {
            Toast.makeText(getContext(), Res.getString("bind_mobile_is_random_prompt"), Toast.LENGTH_SHORT).show();
            billingCallback.onCallback(
                    1,
                    "action.check.bind.mobile",
                    new String[]{"1"});
            return;
        }
        
        ApolloHttp apolloHttp = new ApolloHttp();
        apolloHttp.requestUserInfo(currentAccount.getAid(), null, new ApolloCall.Callback<UserPassportInfoQuery.Data>() {
            @Override
            public void onResponse(@Nonnull Response<UserPassportInfoQuery.Data> response) {
                UserPassportInfoQuery.Data data = response.data();
                // With no data, the first error message is shown as a toast and no callback is
                // sent.
                if (data == null) {
                    Toast.makeText(getContext(), response.errors().get(0).message(), Toast.LENGTH_SHORT).show();
                } else {
                    if (data.passportQuery().code().equalsIgnoreCase("success")) {
                        String mobileAuth = data.passportQuery().data().mobileAuth();
                        // A null mobileAuth is reported as "0". The result is ["0", mobileAuth,
                        // mobile], where the mobile number may be null.
                        if(mobileAuth == null){
                            mobileAuth = "0";
                        }
                        billingCallback.onCallback(
                                1,
                                "action.check.bind.mobile",
                                new String[]{"0", mobileAuth, data.passportQuery().data().mobile()});//查询类型，是否绑定手机，绑定手机号/null
                    } else {
                        billingCallback.onCallback(
                                0,
                                "action.check.bind.mobile",
                                null);
                    }
                }
                // The Apollo call is destroyed after every onResponse, whichever branch ran.
                apolloHttp.destroyApolloCall();
            }

            @Override
            public void onFailure(@Nonnull ApolloException e) {
                LogUtil.e("@CyroRel.queryUserBindMobile", e.getMessage(), e);
                // An ApolloHttpException is only logged: no callback is sent and the call is not
                // destroyed here. Other failures report code 0 and destroy the call.
                if (e instanceof ApolloHttpException) {
                    // HTTP错误时不回调
                } else {
                    billingCallback.onCallback(
                            0,
                            "action.check.bind.mobile",
                            null);
                    apolloHttp.destroyApolloCall();
                }
            }
        });
    }
    
    /**
     * 直接用随机账号进行登录
     * @param account 账号
     * @param pwd 密码
     */
    public void visitorDirectLogin(final String account, final String pwd){
        // Logs in with a known visitor account and password without registering, and reports the
        // result through setImportParamsCallBack, so importParams must already hold a callback.
        final BillingLoginSessionAbroad loginSession = new BillingLoginSessionAbroad(account, pwd);
        final HttpApp loginHttpApp = new HttpApp(getContext());
        // Initialised before the response arrives, since the success path writes the visitor
        // through AccountManager.
        AccountManager.initAccountManager(getContext());
        loginHttpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult result) {
                // The register flag is always "0" because this path never creates an account.
                // PWD_MD5 sends the digest, as the other login paths do.
                String[] backResult = new String[]{"type.random", account,
                        DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.PWD_MD5 ? BillingEncode.MD5(pwd) : pwd, "0"};
                if (result.isSuccess()) {
                    HttpSession httpSession = result.getHttpSession();
                    String content = (String) httpSession.getResponseData();
                    BillingLoginResponse loginResponse = new BillingLoginResponse(content);
                    // On code 1 the aid comes from the login response; the visitor is stored as
                    // the random account and also set as blackDialogAccount.
                    if(loginResponse.getCode() == 1) {
                        Account visitor = new Account();
                        visitor.setType("type.random");
                        visitor.setAccount(account);
                        visitor.setPwd(pwd);
                        visitor.setAid(loginResponse.getAid());
                        AccountManager.setRandomAccount(visitor);

                        DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
                        DataCache.getInstance().blackDialogAccount.account = visitor;
                        DataCache.getInstance().setImportParamsCallBack(
                                1,
                                "action.login",
                                backResult);
                    }else{
                        // A rejected login shows the message, calls BillingService.loginFail, then
                        // reports code 0; a failed transport reports code 0 only.
                        Toast.makeText(getContext(), loginResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        BillingService.loginFail(getContext());
                        DataCache.getInstance().setImportParamsCallBack(
                                0,
                                "action.login",
                                null);
                    }
                }else{
                    DataCache.getInstance().setImportParamsCallBack(
                            0,
                            "action.login",
                            null);
                }
            }
        });
        
        // Posts the request to the main looper, like changeVisitorPsw and getAccountInfo; this
        // local Handler is separate from the field.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                loginHttpApp.request(loginSession);
            }
        });
    }
    
    /**
     * 查询账号登录后的信息
     * @param snail_account 账号
     * @param billingCallback 回调
     */
    public void getAccountInfo(final String snail_account, final BillingCallback billingCallback){
        // Looks up the account name for a given account and reports it under
        // "action.get.account.info" with a one-element result.
        final HttpApp httpApp = new HttpApp(getContext());
        GetAccountInfo getAccountInfoSession = new GetAccountInfo(snail_account);
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult result) {
                if(result.isSuccess()){
                    HttpSession httpSession = result.getHttpSession();
                    AccountInfoResponse loginResponse = new AccountInfoResponse((String) httpSession.getResponseData());
                    if(loginResponse.getCode() == 1){
                        String accountName = loginResponse.getAccount();
                        // This marker is removed from the returned name wherever it occurs, e.g.
                        // "$#231_abc" becomes "abc"; a name without it passes through unchanged.
                        String handle_account = "$#231_";
                        if(accountName.contains(handle_account)){
                            accountName = accountName.replace(handle_account, "");
                        }
                        billingCallback.onCallback(
                                1, 
                                "action.get.account.info", 
                                new String[]{accountName});
                    }else if(loginResponse.getCode() == 13101){//使用传入的账号名
                        billingCallback.onCallback(
                                1,
                                "action.get.account.info",
                                new String[]{snail_account});
                    }else {
                        // Any other code calls BillingService.loginFail before reporting code 0; a
                        // failed transport reports code 0 without that call.
                        BillingService.loginFail(getContext());
                        billingCallback.onCallback(
                                0,
                                "action.get.account.info",
                                null);
                    }
                }else{
                    billingCallback.onCallback(
                            0,
                            "action.get.account.info",
                            null);
                }
            }
        });
        // The request runs on the main looper, so callers on other threads are supported.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                httpApp.request(getAccountInfoSession);
            }
        });
    }
}
