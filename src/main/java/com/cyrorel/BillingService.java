/*
 * Public static entry point that a host game calls to configure and drive the login, account,
 * user-center and payment features. Setter methods write settings into the DataCache singleton.
 * Action methods first run initContext, which requires a digits-only gameId, binds the context to
 * MyEngine and rebuilds the host table. They then store an ImportParams (login, payment) or
 * userCenterParams (account pages) and either open a page through BillingActivity or hand off to
 * BillingLogic. Validation failures show a MyAlertDialog and return without calling the callback.
 * Some calls depend on order: setGameId must come before any action, and setProductInfo or
 * createOrderAbroad must come before paymentAbroad.
 */
package com.cyrorel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.cyrorel.apollo.ApolloHttpLogInterceptor;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.data.HostParams;
import com.cyrorel.data.ImportParams;
import com.cyrorel.data.PaymentParams;
import com.cyrorel.google.GoogleApiService;
import com.cyrorel.login.LoginAdapterPage;
import com.cyrorel.login.LoginPage;
import com.cyrorel.login.LoginStartPage;
import com.cyrorel.os.MyEngine;
import com.cyrorel.page.abroad.BindAccountPage2;
import com.cyrorel.page.abroad.ServicePage;
import com.cyrorel.page.abroad.UserCenterPage;
import com.cyrorel.page.payment.PaymentStateSelectPage;
import com.cyrorel.page.payment.PaymentWebViewPage;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.util.BillingConfiguration;
import com.cyrorel.utils.LogUtil;
import com.cyrorel.utils.ResUtil;
import com.zenvitro.google.util.BillingManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * BillingService
 * 本类对外暴露，用户可以使用本类的所有静态方法
 */
public class BillingService {

    public static final String VERSION_NO = "2021.08.11";
    public static final String VERSION = "version: " + VERSION_NO;

    // 日志标签
    public static final String CYROREL = "@CyroRel.";
    private static final String TAG = CYROREL + BillingService.class.getSimpleName();

    public static final String EXTRA_KEY_IS_FLOAT_URL_IN_BROWSER = "extra.key.is.float.url.in.browser";
    public static final String EXTRA_KEY_IS_FLOAT_BUTTON_VISIBLE = "extra.key.is.float.button.visible";

    /**
     * 初始化上下文并检查gameId，检查失败返回false
     * @param context
     */
    private static boolean initContext(Context context) {
        // Guard used by almost every action method, and it has side effects. It rejects a null
        // context silently, with only a log line. It rejects an empty or non-numeric gameId with a
        // dialog. Only after both checks pass does it bind the engine and rebuild hosts, so a
        // failed check leaves the previous engine context and hostParams in place. The false
        // result tells the caller to return at once.
        if (context == null) {
            Log.d(TAG, "initContext--context is null");
            return false;
        }

        if (TextUtils.isEmpty(DataCache.getInstance().gameId)) {
            MyAlertDialog.show(context, "gameId is not set");
            return false;
        }

        // The empty case is already handled above, so this only catches characters other than
        // digits. "0038" passes. "38a", "-38" and " 38" fail.
        if (!TextUtils.isDigitsOnly(DataCache.getInstance().gameId)) {
            MyAlertDialog.show(context, "gameId param is error");
            return false;
        }

        // The context and the activity class are registered before any page can be opened. The
        // BillingActivity.startPage calls in the action methods run only after this point.
        MyEngine.getEngine().setContext(context);
        MyEngine.getEngine().setSDKActivityClass(BillingActivity.class);

        // Hosts are rebuilt on every successful initContext. A later setSandBox or setVersion
        // change therefore takes effect on the next action call, and any host patched in
        // afterwards is replaced.
        initHostParams();

        return true;
    }

    private static void initHostParams() {
        // Builds a new HostParams for the sandbox or the official environment. For most hosts it
        // first looks up a named resource string and uses a literal fallback when
        // ResUtil.getString throws. Some fallbacks depend on billingVersion and gameId. The object
        // is filled locally and published to DataCache in a single assignment at the end.
        HostParams hostParams = new HostParams();
        if (DataCache.getInstance().isSandbox) {
            // host home sandbox
            try {
                hostParams.hostHome = ResUtil.getString("cyrorel_sandbox_host_home");
            } catch (Exception e) {
                hostParams.hostHome = "http://sandbox-home.example";
            }
            // host abroad sandbox
            try {
                hostParams.hostAbroad = ResUtil.getString("cyrorel_sandbox_host_abroad");
            } catch (Exception e) {
                // The fallback depends on the billing version. Switching on a null enum throws
                // NullPointerException in Java, so setVersion must have been called whenever this
                // resource is absent.
                switch (DataCache.getInstance().billingVersion) {
                    case BUTTERFLY_GOOGLE:
                    case BUTTERFLY_GOOGLE_JAPAN:
                    case BUTTERFLY_MORE_PAYMENT:
                        hostParams.hostAbroad = "http://203.0.113.72:8001";
                        break;
                    default:
                        hostParams.hostAbroad = "http://203.0.113.71:81";
                        break;
                }
            }
            // host abroad web sandbox
            try {
                hostParams.hostAbroadWeb = ResUtil.getString("cyrorel_sandbox_host_abroad_web");
            } catch (Exception e) {
                switch (DataCache.getInstance().billingVersion) {
                    case BUTTERFLY_GOOGLE:
                    case BUTTERFLY_GOOGLE_JAPAN:
                    case BUTTERFLY_MORE_PAYMENT:
                        hostParams.hostAbroadWeb = "http://203.0.113.72:8001";
                        break;
                    default:
                        hostParams.hostAbroadWeb = "http://10.206.4.14:8083";
                        break;
                }
            }
            // host abroad log sandbox
            hostParams.hostAbroadLog = "http://172.16.11.231";
            // host feedback sandbox
            try {
                hostParams.hostFeedback = ResUtil.getString("cyrorel_sandbox_host_feedback");
            } catch (Exception e) {
                hostParams.hostFeedback = "https://feedback.example";
            }
            // host cashier abroad web sandbox
            try {
                hostParams.hostCashierAbroadWeb = ResUtil.getString("cyrorel_sandbox_host_cashier_abroad_web");
            } catch (Exception e) {
                hostParams.hostCashierAbroadWeb = "http://172.18.110.51:8094/index.html";
            }
            // host abroad Apollo sandbox
            try {
                hostParams.hostAbroadApollo = ResUtil.getString("cyrorel_sandbox_host_abroad_apollo");
                // Sandbox Apollo traffic logs full bodies whether the host comes from the resource
                // or the fallback. The official branch uses BASIC instead.
                hostParams.hostAbroadApolloLogLevel = ApolloHttpLogInterceptor.Level.BODY;
            } catch (Exception e) {
                hostParams.hostAbroadApollo = "http://10.206.2.253:8600";
                hostParams.hostAbroadApolloLogLevel = ApolloHttpLogInterceptor.Level.BODY;
            }
        } else {
            // host home official
            try {
                hostParams.hostHome = ResUtil.getString("cyrorel_official_host_home");
            } catch (Exception e) {
                hostParams.hostHome = "https://passport.vendor.example";
            }
            // host abroad official
            try {
                hostParams.hostAbroad = ResUtil.getString("cyrorel_official_host_abroad");
            } catch (Exception e) {
                // The official abroad fallback has three groups. The first three version constants
                // choose between two hosts by gameId. The next four constants choose by a
                // different gameId. Every other version gets the default host.
                switch (DataCache.getInstance().billingVersion) {
                    case BUTTERFLY_GOOGLE:
                    case BUTTERFLY_GOOGLE_JAPAN:
                    case BUTTERFLY_MORE_PAYMENT:
                        // gameId is compared as a string. "38" matches, but "038" does not, even
                        // though "038" passes the digits-only check.
                        if (DataCache.getInstance().gameId.equals("38")) {
                            hostParams.hostAbroad = "https://sa2.billing.example";
                        } else {
                            hostParams.hostAbroad = "https://sa.billing.example";
                        }
                        break;
                    case KAKAO:
                    case GOOGLE_KOREA:
                    case NAVER:
                    case ONE_STORE:
                        // The same string comparison applies here. Only exactly "59" selects the
                        // default-style host, and any other id in this group gets the alternative.
                        if (DataCache.getInstance().gameId.equals("59")) {
                            hostParams.hostAbroad = "https://global.billing.example";
                        } else {
                            hostParams.hostAbroad = "https://kr.billing.example";
                        }
                        break;
                    default:
                        hostParams.hostAbroad = "https://global.billing.example";
                        break;
                }
            }
            // host abroad web official
            try {
                hostParams.hostAbroadWeb = ResUtil.getString("cyrorel_official_host_abroad_web");
            } catch (Exception e) {
                hostParams.hostAbroadWeb = "https://wallet.vendor.example";
            }
            // host abroad log official
            hostParams.hostAbroadLog = "https://log.vendor.example";
            // host feedback official
            hostParams.hostFeedback = "https://feedback.example";
            // host cashier abroad web official
            try {
                hostParams.hostCashierAbroadWeb = ResUtil.getString("cyrorel_official_host_cashier_abroad_web");
            } catch (Exception e) {
                hostParams.hostCashierAbroadWeb = "https://cashier.vendor.example/us/index.html";
            }
            // host abroad Apollo official
            try {
                hostParams.hostAbroadApollo = ResUtil.getString("cyrorel_official_host_abroad_apollo");
                hostParams.hostAbroadApolloLogLevel = ApolloHttpLogInterceptor.Level.BASIC;
            } catch (Exception e) {
                // Only one version constant has its own Apollo fallback. All others share the
                // default host.
                switch (DataCache.getInstance().billingVersion) {
                    case ONE_STORE:
                        hostParams.hostAbroadApollo = "https://kr.billing.example";
                        break;
                    default:
                        hostParams.hostAbroadApollo = "https://gapi.vendor.example";
                        break;
                }
                hostParams.hostAbroadApolloLogLevel = ApolloHttpLogInterceptor.Level.BASIC;
            }
        }
        // Replaces any previously stored HostParams, including a hostAbroad that
        // resetMigrationHost may have set.
        DataCache.getInstance().hostParams = hostParams;
    }

    /**
     * 数据迁移之后重置host
     */
    public static void resetMigrationHost() {
        // Does nothing unless setOverseasMigrationHome(true) was called. It writes into the
        // existing hostParams, so an earlier initContext must have built them, or the field access
        // has nothing to write into. The next action call runs initContext, which rebuilds
        // hostParams and drops this override.
        if (DataCache.getInstance().isOverseasMigrationHome) {
            try {
                // The resource value wins. The literal is used only when the lookup throws.
                DataCache.getInstance().hostParams.hostAbroad = ResUtil.getString("cyrorel_migration_host_abroad");
            } catch (Exception e) {
                DataCache.getInstance().hostParams.hostAbroad = "http://migration.vendor.example:81";
            }
        }
    }

    /**
     * 设置是否为沙盒模式
     * @param isSandbox ·
     */
    public static void setSandBox(boolean isSandbox) {
        Log.d(TAG, "BillingService.setSandBox(" + isSandbox + ");");
        // The flag takes effect on hosts at the next initContext. The log level below changes at
        // once.
        DataCache.getInstance().isSandbox = isSandbox;
        // Sandbox turns on verbose logging. Official mode keeps only errors.
        if (isSandbox) {
            LogUtil.LEVEL = LogUtil.VERBOSE;
        } else {
            LogUtil.LEVEL = LogUtil.ERROR;
        }
    }

    /**
     * 设置是否请求权限（已废弃）
     * @param isRequestPermission ·
     * @param permissions         ·
     */
    @Deprecated
    public static void requestPermission(boolean isRequestPermission, String[] permissions) {
        Log.d(TAG, "BillingService.isRequestPermission(" + isRequestPermission + ");");
        // The values are only stored. Nothing in this class acts on them.
        DataCache.getInstance().isRequestPermission = isRequestPermission;
        DataCache.getInstance().permissions = permissions;
    }

    /**
     * 设置是否开启线上测试充值
     * @param isTestOnlinePayment ·
     */
    public static void setTestOnlinePayment(boolean isTestOnlinePayment) {
        Log.d(TAG, "BillingService.setTestOnlinePayment(" + isTestOnlinePayment + ");");
        DataCache.getInstance().isTestOnlinePayment = isTestOnlinePayment;
    }

    /**
     * 设置版本号
     * @param billingVersion ·
     */
    public static void setVersion(BillingVersion billingVersion) {
        Log.d(TAG, "BillingService.setVersion(" + billingVersion + ");");
        // Read by the fallback switches in initHostParams and by the version checks in
        // bindMobileButton and checkBindMobile.
        DataCache.getInstance().billingVersion = billingVersion;
    }

    /**
     * 设置语言类型
     * @param locale ·
     */
    @Deprecated
    public static void setLocale(Locale locale) {
        Log.d(TAG, "BillingService.setLocale(" + locale + ");");
        // Stores the given Locale as is, without the mapping that setLanguage applies.
        DataCache.getInstance().locale = locale;
    }

    /**
     * 设置语言类型
     *
     * @param billingLanguage ·
     */
    public static void setLanguage(BillingLanguage billingLanguage) {
        Log.d(TAG, "BillingService.setLanguage(" + billingLanguage + ");");

        // Maps each BillingLanguage to a Locale. A null argument throws NullPointerException,
        // because Java switches on enums dereference the value.
        switch (billingLanguage) {
            case CHINESE_SIMPLIFIED:
                DataCache.getInstance().locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case CHINESE_TRADITIONAL:
                DataCache.getInstance().locale = Locale.TRADITIONAL_CHINESE;
                break;
            case JAPANESE:
                DataCache.getInstance().locale = Locale.JAPAN;
                break;
            case KOREAN:
                DataCache.getInstance().locale = Locale.KOREA;
                break;
            case FRENCH:
                DataCache.getInstance().locale = Locale.FRANCE;
                break;
            case GERMAN:
                DataCache.getInstance().locale = Locale.GERMANY;
                break;
            case ENGLISH:
                DataCache.getInstance().locale = Locale.ENGLISH;
                break;
            case TURKIC:
                DataCache.getInstance().locale = new Locale("tr", "TR");
                break;
            case RUSSIAN:
                DataCache.getInstance().locale = new Locale("ru", "RU");
                break;
            case SPANISH:
                DataCache.getInstance().locale = new Locale("es", "ES");
                break;
            case PORTUGUESE:
                DataCache.getInstance().locale = new Locale("pt", "PT");
                break;
            case ARABIC:
                // Arabic is set by language only, with no country.
                DataCache.getInstance().locale = new Locale("ar");
                break;
            case INDONESIAN:
                // Indonesian uses "in", the legacy code that Java's Locale has traditionally used
                // for this language.
                DataCache.getInstance().locale = new Locale("in", "ID");
                break;
            case THAI:
                DataCache.getInstance().locale = new Locale("th", "TH");
                break;
            default:
                // Any constant not listed above falls back to the device's current default locale,
                // read at the time of this call.
                DataCache.getInstance().locale = Locale.getDefault();
                break;
        }
    }

    /**
     * 设置登录回调类型
     * @param billingLoginCallbackType ·
     */
    public static void setLoginCallbackType(BillingLoginCallbackType billingLoginCallbackType) {
        Log.d(TAG, "BillingService.setLoginCallbackType(" + billingLoginCallbackType + ");");
        DataCache.getInstance().billingLoginCallbackType = billingLoginCallbackType;
    }

    /**
     * 设置游戏id
     * @param gameId ·
     */
    public static void setGameId(String gameId) {
        Log.d(TAG, "BillingService.setGameId(" + gameId + ");");
        // Not validated here. initContext rejects an empty or non-numeric value later, when an
        // action is called.
        DataCache.getInstance().gameId = gameId;
    }

    /**
     * 设置服务id
     * @param serverId ·
     */
    public static void setServerId(String serverId) {
        Log.d(TAG, "BillingService.setServerId(" + serverId + ");");
        // Required by the user-center and account-page entry points, which show "serverId param is
        // null" when it is empty.
        DataCache.getInstance().serverId = serverId;
    }

    /**
     * 登录页面设置游客按钮的显隐
     * @param isShowVisitorBtn 是否显示游客登录，false为不显示
     */
    public static void setVisitorBtnShow(Boolean isShowVisitorBtn) {
        Log.d(TAG, "BillingService.setThirdBtnShow(" + isShowVisitorBtn + ");");
        DataCache.getInstance().isShowVisitorBtn = isShowVisitorBtn;
    }

    /**
     * 登录页面设置third按钮的显隐
     * @param isThirdBtnShow 是否显示third，false为不显示
     */
    public static void setThirdBtnShow(Boolean isThirdBtnShow) {
        Log.d(TAG, "BillingService.setThirdBtnShow(" + isThirdBtnShow + ");");
        DataCache.getInstance().isThirdBtnShow = isThirdBtnShow;
    }

    /**
     * 登录页面设置facebook按钮的显隐
     * @param isHideFacebookBtn 是否隐藏facebook,false为显示
     */
    public static void setFacebookBtnHide(boolean isHideFacebookBtn) {
        Log.d(TAG, "BillingService.setFacebookBtnHide(" + isHideFacebookBtn + ");");
        // The sense is inverted compared with the neighbouring setters: true hides the button, and
        // false shows it.
        DataCache.getInstance().isHideFacebookBtn = isHideFacebookBtn;
    }

    /**
     * 登录页面设置Twitter按钮的显隐
     * @param isShowTwitterBtn 是否显示twitter，false为不显示
     */
    public static void setTwitterBtnShow(Boolean isShowTwitterBtn) {
        Log.d(TAG, "BillingService.setTwitterBtnShow(" + isShowTwitterBtn + ");");
        DataCache.getInstance().isShowTwitterBtn = isShowTwitterBtn;
    }

    /**
     * 切换到数据迁移的host
     * @param isOverseasMigrationHome 是否使用数据迁移的host
     */
    public static void setOverseasMigrationHome(Boolean isOverseasMigrationHome) {
        Log.d(TAG, "BillingService.setOverseasMigrationHome(" + isOverseasMigrationHome + ");");
        // Within this class, only resetMigrationHost reads this flag.
        DataCache.getInstance().isOverseasMigrationHome = isOverseasMigrationHome;
    }

    /**
     * 设置是否绑定账号
     */
    public static void setBindAccountHome(boolean isBindAccountHome) {
        Log.d(TAG, "BillingService.setBindAccountHome(" + isBindAccountHome + ");");
        DataCache.getInstance().isBindAccountHome = isBindAccountHome;
    }

    /**
     * 批量启动
     * @param context         ·
     * @param billingCallback ·
     */
    public static void start(Context context, BillingCallback billingCallback) {
        String _context = "context=" + context;
        String _billingCallback = ",BillingCallback=" + billingCallback;
        Log.d(TAG, "BillingService.start(" + _context + _billingCallback + ");");

        // Stops here on a null context or a bad gameId. The gameId check below repeats the
        // emptiness test.
        if (!initContext(context)) return;

        // 检查游戏id是否设置
        if (TextUtils.isEmpty(DataCache.getInstance().gameId)) {
            MyAlertDialog.show(context, "gameId param is null");
            return;
        }

        // 回调检查
        if (billingCallback == null) {
            // A missing callback is replaced with a default BillingCallback, so the onCallback
            // call below and the pages opened later have an object to call.
            billingCallback = new BillingCallback();
        }

        ImportParams importParams = new ImportParams();
        importParams.billingCallback = billingCallback;

        // Replaces the whole ImportParams. Any order, product or extras stored by an earlier call
        // are discarded.
        DataCache.getInstance().importParams = importParams;

        // 支持Google登录时进入批量启动页面
        if (BillingFunction.hasLoginGoogle()) {
            BillingActivity.startPage(LoginStartPage.class);
        } else {
            // 否则直接回调start
            DataCache.getInstance().importParams.billingCallback
                    .onCallback(1, "action.start", null);
        }
    }

    /**
     * 登录界面
     * @param context         ·
     * @param extra           ·
     * @param billingCallback ·
     */
    public static void login(Context context, Bundle extra, BillingCallback billingCallback) {
        String _context = "context=" + context;
        String _extra = ",extra=" + extra;
        String _billingCallback = ",BillingCallback=" + billingCallback;
        // Like start, this sets up a fresh ImportParams. It also keeps the extras Bundle and opens
        // the login UI in login state.
        Log.d(TAG, "BillingService.login(" + _context + _extra + _billingCallback + ");");

        // 初始化数据
        if (!initContext(context)) return;

        // 检查游戏id是否设置
        if (TextUtils.isEmpty(DataCache.getInstance().gameId)) {
            MyAlertDialog.show(context, "gameId param is null");
            return;
        }

        // 回调检查
        if (billingCallback == null) {
            billingCallback = new BillingCallback();
        }

        ImportParams importParams = new ImportParams();
        importParams.extra = extra;
        importParams.billingCallback = billingCallback;

        DataCache.getInstance().importParams = importParams;

        // This state tells LoginAdapterPage to show a first login, as opposed to the
        // account-switch state that loginChange uses.
        Bundle bundle = new Bundle();
        bundle.putInt(LoginAdapterPage.STATE, LoginAdapterPage.STATE_LOGIN);

        // When the BillingFunction check is true, LoginStartPage opens without the state bundle.
        // Only LoginAdapterPage receives it here. loginChange passes the bundle in both branches.
        if (BillingFunction.hasLoginKaKao()) {
            BillingActivity.startPage(LoginStartPage.class);
        } else {
            BillingActivity.startPage(LoginAdapterPage.class, bundle);
        }
    }

    /**
     * 切换账号
     * @param context         ·
     * @param extra           ·
     * @param billingCallback ·
     */
    public static void loginChange(Context context, Bundle extra, BillingCallback billingCallback) {
        String _context = "context=" + context;
        String _extra = ",extra=" + extra;
        String _billingCallback = ",BillingCallback=" + billingCallback;
        Log.d(TAG, "BillingService.loginChange(" + _context + _extra + _billingCallback + ");");
        // 初始化数据
        if (!initContext(context)) return;

        // 检查游戏id是否设置
        if (TextUtils.isEmpty(DataCache.getInstance().gameId)) {
            MyAlertDialog.show(context, "gameId param is null");
            return;
        }

        // 回调检查
        if (billingCallback == null) {
            billingCallback = new BillingCallback();
        }

        ImportParams importParams = new ImportParams();
        importParams.extra = extra;
        importParams.billingCallback = billingCallback;

        DataCache.getInstance().importParams = importParams;

        Bundle bundle = new Bundle();
        // Same setup as login, but with the account-switch state. The bundle goes to whichever
        // page opens.
        bundle.putInt(LoginAdapterPage.STATE, LoginAdapterPage.STATE_LOGIN_CHANGE);
        if (BillingFunction.hasLoginKaKao()) {
            BillingActivity.startPage(LoginStartPage.class, bundle);
        } else {
            BillingActivity.startPage(LoginAdapterPage.class, bundle);
        }
    }

    /**
     * 登录成功回调
     * @param context 用户登录成功时才调用本接口，否则不要使用
     */
    public static void loginSuccess(Context context) {
        Log.d(TAG, "BillingService.loginSuccess(" + context + ");");
        if (!initContext(context)) return;
        // Marks the floating entry as not hidden in the persisted configuration once a login
        // succeeds.
        BillingConfiguration conf = new BillingConfiguration(context);
        conf.setFloatHide(false);
        // 登录成功后再保存待定的账号信息
        if (DataCache.getInstance().blackDialogAccount != null) {
            Account account = DataCache.getInstance().blackDialogAccount.account;

            if (DataCache.getInstance().blackDialogAccount.userId != null
                    && DataCache.getInstance().blackDialogAccount.token != null) {
                AccountManager.setCurrentAccount(account);
            } else {
                AccountManager.setAccount(account);
            }
            // 置空
            DataCache.getInstance().blackDialogAccount = null;
        }
    }

    /**
     * 登录失败回调
     * @param context 用户登录失败才调用本接口，否则不要使用
     */
    public static void loginFail(Context context) {
        Log.d(TAG, "BillingService.loginFail(" + context + ");");
        if (!initContext(context)) return;
        // Dropping the pending account means a later loginSuccess cannot save an account whose
        // login failed.
        if (DataCache.getInstance().blackDialogAccount != null) {
            DataCache.getInstance().blackDialogAccount = null;
        }
        // Clears the current account, unlike loginSuccess, which keeps it.
        AccountManager.clearCurrentAccount();
    }

    /**
     * 登录失败回调
     * @param context 用户登录失败才调用本接口，否则不要使用
     * @param accountId aid of the saved account made current again
     */
    public static void loginFail(Context context, String accountId) {
        Log.d(TAG, "BillingService.loginFail(" + context + ");");
        if (!initContext(context)) return;
        if (DataCache.getInstance().blackDialogAccount != null) {
            DataCache.getInstance().blackDialogAccount = null;
        }
        // Same as loginFail(Context), except that the accountId is passed to
        // AccountManager.clearCurrentAccount.
        AccountManager.clearCurrentAccount(accountId);
    }

    /**
     * 注销
     * @param context ·
     */
    public static void logout(Context context) {
        Log.d(TAG, "BillingService.logout(" + context + ");");
        if (!initContext(context)) return;
        // Local-only logout. It clears the current account without calling BillingLogic or any
        // callback.
        AccountManager.clearCurrentAccount();
    }

    /**
     * 注销
     * @param context         ·
     * @param billingCallback ·
     */
    public static void logout(Context context, BillingCallback billingCallback) {
        String _context = "context=" + context;
        String _billingCallback = ",BillingCallback=" + billingCallback;
        Log.d(TAG, "BillingService.logout(" + _context + _billingCallback + ");");
        if (!initContext(context)) return;
        // The callback is passed as given, and may be null. This overload does not substitute a
        // default BillingCallback the way most action methods do. The local account is cleared as
        // soon as billingLogic.logout returns.
        BillingLogic billingLogic = new BillingLogic(context);
        billingLogic.logout(billingCallback);
        AccountManager.clearCurrentAccount();
    }

    /**
     * unlink
     * @param context         ·
     * @param billingCallback ·
     */
    public static void unlink(Context context, BillingCallback billingCallback) {
        String _context = "context=" + context;
        String _billingCallback = ",BillingCallback=" + billingCallback;
        Log.d(TAG, "BillingService.unlink(" + _context + _billingCallback + ");");
        if (!initContext(context)) return;
        BillingLogic billingLogic = new BillingLogic(context);
        // The callback is forwarded as is, null included. No account is cleared here.
        billingLogic.unlink(billingCallback);
    }

    /**
     * 从游戏内重置游客帐号拥有者帐号id
     * @param context   ·
     * @param accountId ·
     */
    public static void setAccountId(Context context, String accountId) {
        // A null token leaves the account's existing token unchanged, as the branch in the
        // three-argument overload shows.
        setAccountId(context, accountId, null);
    }

    /**
     * 从游戏内重置游客帐号拥有者帐号id
     * @param context        ·
     * @param accountId      ·
     * @param accountToken   ·
     */
    public static void setAccountId(Context context, String accountId, String accountToken) {
        String _context = "context=" + context;
        String _accountId = ",accountId=" + accountId;
        Log.d(TAG, "BillingService.setAccountId(" + _context + _accountId + ");");

        // 初始化
        if (!initContext(context)) return;

        // 检查账户id是否合法
        if (TextUtils.isEmpty(accountId)) {
            MyAlertDialog.show(context, "accountId param is null");
            return;
        }
        // The id must parse as a Java long. "12345" passes. "12a" fails. "-5" passes.
        // "9223372036854775808" fails because it overflows.
        try {
            Long.parseLong(accountId);
        } catch (Exception e) {
            MyAlertDialog.show(context, "accountId param is error");
            return;
        }
        // Without a current account the method returns silently. No dialog appears and nothing is
        // stored.
        Account account = AccountManager.getCurrentAccount();

        if (account != null) {
            account.setAid(accountId);
            // The token is replaced only when one is supplied.
            if (accountToken != null) {
                account.setAccountToken(accountToken);
            }

            String type = account.getType();
            // For the common and random types the account is only saved. Any other type is saved
            // as the current account. Example: a "type.random" account gets its new aid through
            // setAccount.
            if (type.equals("type.common") || type.equals("type.random")) {
                AccountManager.setAccount(account);
            } else {
                AccountManager.setCurrentAccount(account);
            }
        }

    }

    /**
     * 发送广告数据
     * @param context ·
     * @param extra   ·
     */
    public static void sendLoginForm(Context context, Bundle extra) {
        String _context = "context=" + context;
        String _extra = ",extra=" + extra;
        Log.d(TAG, "BillingService.sendLoginForm(" + _context + _extra + ");");
        if (!initContext(context)) return;
        // ImportParams is replaced with one that holds only extras, so the callback set by an
        // earlier login or payment call is dropped.
        ImportParams importParams = new ImportParams();
        importParams.extra = extra;

        DataCache.getInstance().importParams = importParams;

        BillingLogic billingLogic = new BillingLogic(context);
        billingLogic.sendAd();
    }

    /**
     * 调用个人中心
     * @param context         ·
     * @param extra           ·
     * @param billingCallback ·
     */
    public static void userCenterButton(Context context, Bundle extra, BillingCallback billingCallback) {
        String _context = "context=" + context;
        String _extra = ",extra=" + extra;
        String _billingCallback = ",billingCallback=" + billingCallback;
        // Requires both gameId and serverId, then opens the user center with its own parameters.
        Log.d(TAG, "BillingService.userCenterButton(" + _context + _extra + _billingCallback + ");");
        if (!initContext(context)) return;

        // 检查游戏id是否设置
        if (TextUtils.isEmpty(DataCache.getInstance().gameId)) {
            MyAlertDialog.show(context, "gameId param is null");
            return;
        }

        // 检查服务id是否设置
        if (TextUtils.isEmpty(DataCache.getInstance().serverId)) {
            MyAlertDialog.show(context, "serverId param is null");
            return;
        }

        // 检查回调
        if (billingCallback == null) {
            billingCallback = new BillingCallback();
        }

        ImportParams importParams = new ImportParams();
        importParams.extra = extra;
        importParams.billingCallback = billingCallback;

        // Uses the separate userCenterParams slot, so a pending order or login setup in
        // importParams is left alone.
        DataCache.getInstance().userCenterParams = importParams;

        BillingActivity.startPage(UserCenterPage.class);
    }

    /**
     * Shows the floating user-center entry without changing its persisted hidden state. The checks
     * match userCenterButton: gameId and serverId must be set, and a missing callback is replaced
     * with a default.
     */
    public static void userCenterFloatViewShow(Context context, Bundle extra, BillingCallback billingCallback) {
        String _context = "context=" + context;
        String _extra = ",extra=" + extra;
        String _billingCallback = ",billingCallback=" + billingCallback;
        Log.d(TAG, "BillingService.userCenterFloatViewShow(" + _context + _extra + _billingCallback + ");");
        if (!initContext(context)) return;

        // 检查游戏id是否设置
        if (TextUtils.isEmpty(DataCache.getInstance().gameId)) {
            MyAlertDialog.show(context, "gameId param is null");
            return;
        }

        // 检查服务id是否设置
        if (TextUtils.isEmpty(DataCache.getInstance().serverId)) {
            MyAlertDialog.show(context, "serverId param is null");
            return;
        }

        // 监听回调检查
        if (billingCallback == null) {
            billingCallback = new BillingCallback();
        }

        ImportParams importParams = new ImportParams();
        importParams.extra = extra;
        importParams.billingCallback = billingCallback;

        DataCache.getInstance().userCenterParams = importParams;

        // Display is delegated to BillingLogic, which is expected to read userCenterParams stored
        // just above.
        BillingLogic billingLogic = new BillingLogic(context);
        billingLogic.showFloatView();
    }

    /**
     * 调出用户中心悬浮入口
     * @param context         ·
     * @param extra           ·
     * @param isFloatVisible ·
     * @param billingCallback ·
     */
    public static void userCenterFloatViewShow(Context context, Bundle extra,
                                               boolean isFloatVisible, BillingCallback billingCallback) {
        String _context = "context=" + context;
        String _extra = ",extra=" + extra;
        String _billingCallback = ",billingCallback=" + billingCallback;
        Log.d(TAG, "BillingService.userCenterFloatViewShow(" + _context + _extra + _billingCallback + ");");
        if (!initContext(context)) return;

        // 检查游戏id是否设置
        if (TextUtils.isEmpty(DataCache.getInstance().gameId)) {
            MyAlertDialog.show(context, "gameId param is null");
            return;
        }

        // 检查服务id是否设置
        if (TextUtils.isEmpty(DataCache.getInstance().serverId)) {
            MyAlertDialog.show(context, "serverId param is null");
            return;
        }

        // 监听回调检查
        if (billingCallback == null) {
            billingCallback = new BillingCallback();
        }

        // 用户传入悬浮入口的显示隐藏状态
        if (isFloatVisible) {
            BillingConfiguration config = new BillingConfiguration(context);
            config.setFloatHide(false);
        }

        ImportParams importParams = new ImportParams();
        importParams.extra = extra;
        importParams.billingCallback = billingCallback;

        DataCache.getInstance().userCenterParams = importParams;

        BillingLogic billingLogic = new BillingLogic(context);
        billingLogic.showFloatView();
    }

    /**
     * 消失入口
     * @param context ·
     */
    public static void userCenterFloatViewDismiss(Context context) {
        Log.d(TAG, "BillingService.userCenterFloatViewDismiss(" + context + ");");
        // Unlike most entry points, this skips initContext, so it runs without a gameId check or a
        // host rebuild.
        BillingLogic billingLogic = new BillingLogic(context);
        billingLogic.dismissFloatView();
    }

    /**
     * 销毁入口
     * @param context ·
     */
    public static void userCenterFloatViewDestory(Context context) {
        Log.d(TAG, "BillingService.userCenterFloatViewDestory(" + context + ");");
        // Like dismiss, this calls BillingLogic directly without initContext.
        BillingLogic billingLogic = new BillingLogic(context);
        billingLogic.destroyFloatView();
    }


    /**
     * 充值界面
     * @param context         ·
     * @param extra           ·
     * @param billingCallback ·
     */
    public static void selectPaymentStateAbroad(Context context, Bundle extra, BillingCallback billingCallback) {
        String _context = "context=" + context;
        String _extra = ",extra=" + extra;
        String _billingCallback = ",billingCallback=" + billingCallback;
        Log.d(TAG, "BillingService.selectPaymentStateAbroad(" + _context + _extra + _billingCallback + ");");
        // The payment method picker needs no gameId or serverId check beyond initContext. It
        // replaces importParams with extras and the callback.
        if (!initContext(context)) return;

        // 监听回调检查
        if (billingCallback == null) {
            billingCallback = new BillingCallback();
        }

        ImportParams importParams = new ImportParams();
        importParams.extra = extra;
        importParams.billingCallback = billingCallback;

        DataCache.getInstance().importParams = importParams;

        BillingActivity.startPage(PaymentStateSelectPage.class);
    }

    /**
     * 创建订单并且显示支付界面
     * @param context         ·
     * @param platformId      ·
     * @param productId       ·
     * @param productPrice    ·
     * @param productName     ·
     * @param productCurrency ·
     * @param productPoint    ·
     * @param extra           ·
     * @param billingCallback ·
     */
    public static void createOrderAbroad(Context context,
                                         String platformId,
                                         String productId,
                                         String productPrice,
                                         String productName,
                                         String productCurrency,
                                         String productPoint,
                                         Bundle extra,
                                         BillingCallback billingCallback) {
        String _context = "context=" + context;
        String _platformId = ",platformId=" + platformId;
        String _productId = ",productId=" + productId;
        String _productPrice = ",productPrice=" + productPrice;
        String _productName = ",productName=" + productName;
        String _productCurrency = ",productCurrency=" + productCurrency;
        String _productPoint = ",productPoint=" + productPoint;
        String _extra = ",extra=" + extra;
        String _billingCallback = ",billingCallback=" + billingCallback;
        Log.d(TAG, "BillingService.createOrderAbroad(" + _context + _platformId + _productId
                + _productPrice + _productName + _productCurrency + _productPoint
                + _extra + _billingCallback + ");");
        // Validates platformId in three steps: not empty, parses as an int, and supported by the
        // configured version. Any failure shows a dialog and returns before PaymentParams or
        // ImportParams are touched.
        if (!initContext(context)) return;

        // 检查充值id是否设置
        if (TextUtils.isEmpty(platformId)) {
            MyAlertDialog.show(context, "platformId param is null");
            return;
        }

        try {
            // Normalizes the id through int parsing. "007" becomes "7" and "+5" becomes "5". "abc"
            // and values beyond int range, such as "3000000000", throw and show the error dialog.
            platformId = String.valueOf(Integer.parseInt(platformId));
        } catch (Exception e) {
            MyAlertDialog.show(context, "platformId param is error");
            return;
        }

        // Rejects platform ids that BillingFunction does not list for this build, even when the
        // number is well formed.
        if (!BillingFunction.hasPaymentId(Integer.parseInt(platformId))) {
            MyAlertDialog.show(context, "this Version is not support");
            return;
        }

        // Each order starts with a fresh PaymentParams that holds only the parsed platform id.
        DataCache.getInstance().paymentParams = new PaymentParams();
        DataCache.getInstance().paymentParams.platformId = Integer.parseInt(platformId);

        // 监听回调检查
        if (billingCallback == null) {
            billingCallback = new BillingCallback();
        }

        ImportParams importParams = new ImportParams();
        importParams.productId = productId;
        importParams.productPrice = productPrice;
        importParams.productName = productName;
        importParams.productCurrency = productCurrency;
        importParams.productPoint = productPoint;
        importParams.extra = extra;
        importParams.billingCallback = billingCallback;

        // Must be stored before createOrderAbroad runs, because the BillingLogic call receives
        // only the platform id and the product fields live here.
        DataCache.getInstance().importParams = importParams;

        BillingLogic billingLogic = new BillingLogic(context);
        billingLogic.createOrderAbroad(DataCache.getInstance().paymentParams.platformId);
    }

    /**
     * 创建订单并且显示支付界面
     * @param context       ·
     * @param platformId    ·
     * @param importParams  ·
     */
    public static void createOrderAbroad(Context context,
                                         String platformId,
                                         ImportParams importParams) {
        // Checked before logging, because the log line calls importParams.toString(). This dialog
        // is shown even before initContext has checked the context.
        if (importParams == null) {
            MyAlertDialog.show(context, "importParams param is null");
            return;
        }
        String _context = "context=" + context;
        String _platformId = ",platformId=" + platformId;
        String _importParams = ",importParams=" + importParams.toString();
        Log.d(TAG, "BillingService.createOrderAbroad(" + _context + _platformId + _importParams + ");");
        if (!initContext(context)) return;

        // 检查充值id是否设置
        if (TextUtils.isEmpty(platformId)) {
            MyAlertDialog.show(context, "platformId param is null");
            return;
        }

        try {
            platformId = String.valueOf(Integer.parseInt(platformId));
        } catch (Exception e) {
            MyAlertDialog.show(context, "platformId param is error");
            return;
        }

        if (!BillingFunction.hasPaymentId(Integer.parseInt(platformId))) {
            MyAlertDialog.show(context, "this Version is not support");
            return;
        }

        DataCache.getInstance().paymentParams = new PaymentParams();
        DataCache.getInstance().paymentParams.platformId = Integer.parseInt(platformId);

        // Stores the caller's object itself, not a copy. Later changes the caller makes to it are
        // visible to the payment flow. No default callback is filled in here.
        DataCache.getInstance().importParams = importParams;

        BillingLogic billingLogic = new BillingLogic(context);
        billingLogic.createOrderAbroad(DataCache.getInstance().paymentParams.platformId);
    }

    /**
     * 设置创建订单信息并且不显示支付界面
     * @param context         ·
     * @param platformId      ·
     * @param productId       ·
     * @param productPrice    ·
     * @param productName     ·
     * @param productCurrency ·
     * @param productPoint    ·
     * @param extra           ·
     */
    public static void setProductInfo(Context context,
                                      String platformId,
                                      String productId,
                                      String productPrice,
                                      String productName,
                                      String productCurrency,
                                      String productPoint,
                                      Bundle extra) {
        String _context = "context=" + context;
        String _platformId = ",platformId=" + platformId;
        String _productId = ",productId=" + productId;
        String _productPrice = ",productPrice=" + productPrice;
        String _productName = ",productName=" + productName;
        String _productCurrency = ",productCurrency=" + productCurrency;
        String _productPoint = ",productPoint=" + productPoint;
        String _extra = ",extra=" + extra;
        Log.d(TAG, "BillingService.createOrderAbroad(" + _context + _platformId + _productId
                + _productPrice + _productName + _productCurrency + _productPoint
                + _extra + ");");
        // Runs the same validation as createOrderAbroad but opens no UI and calls no BillingLogic.
        // It only stages the order for a later paymentAbroad or paymentAbroadSubs.
        if (!initContext(context)) return;
        // 检查充值id是否设置
        if (TextUtils.isEmpty(platformId)) {
            MyAlertDialog.show(context, "platformId param is null");
            return;
        }

        try {
            platformId = String.valueOf(Integer.parseInt(platformId));
        } catch (Exception e) {
            MyAlertDialog.show(context, "platformId param is error");
            return;
        }

        if (!BillingFunction.hasPaymentId(Integer.parseInt(platformId))) {
            MyAlertDialog.show(context, "this Version is not support");
            return;
        }

        DataCache.getInstance().paymentParams = new PaymentParams();
        DataCache.getInstance().paymentParams.platformId = Integer.parseInt(platformId);

        // No callback is set here. paymentAbroad and paymentAbroadSubs add one to this same
        // object.
        ImportParams importParams = new ImportParams();
        importParams.productId = productId;
        importParams.productPrice = productPrice;
        importParams.productName = productName;
        importParams.productCurrency = productCurrency;
        importParams.productPoint = productPoint;
        importParams.extra = extra;

        DataCache.getInstance().importParams = importParams;
    }

    /**
     * 购买
     * @param context         ·
     * @param orderNo         ·
     * @param billingCallback ·
     */
    public static void paymentAbroad(Context context, String orderNo, BillingCallback billingCallback) {
        String _context = "context=" + context;
        String _orderNo = ",orderNo=" + orderNo;
        String _billingCallback = ",billingCallback=" + billingCallback;
        Log.d(TAG, "BillingService.paymentAbroad(" + _context + _orderNo + _billingCallback + ");");
        // Completes an order staged by setProductInfo or createOrderAbroad. It requires a
        // non-empty order number.
        if (!initContext(context)) return;

        // 检查订单号是否设置
        if (TextUtils.isEmpty(orderNo)) {
            MyAlertDialog.show(context, "orderNo param is null");
            return;
        }

        // 检查回调是否设置
        if (billingCallback == null) {
            billingCallback = new BillingCallback();
        }

        // 设置订单相关
        DataCache.getInstance().importParams.order = orderNo;
        DataCache.getInstance().importParams.billingCallback = billingCallback;

        BillingLogic billingLogic = new BillingLogic(context);
        billingLogic.paymentAbroad();
    }

    /**
     * SUBS无界面直接支付接口
     * @param context         ·
     * @param billingCallback ·
     */
    public static void paymentAbroadSubs(Context context, BillingCallback billingCallback) {
        String _context = "context=" + context;
        String _billingCallback = ",billingCallback=" + billingCallback;
        Log.d(TAG, "BillingService.paymentAbroadSubs(" + _context + _billingCallback + ");");
        // The subscription path takes no order number. It sets only the callback on the already
        // staged importParams and reuses whatever order field it holds.
        if (!initContext(context)) return;

        // 检查回调是否设置
        if (billingCallback == null) {
            billingCallback = new BillingCallback();
        }

        // 设置订单相关
        DataCache.getInstance().importParams.billingCallback = billingCallback;

        BillingLogic billingLogic = new BillingLogic(context);
        billingLogic.paymentAbroad();
    }

    /**
     * 展示snailCoin充值界面
     * @param context         ·
     * @param extra           ·
     */
    public static void imprestSnailCoin(Context context, Bundle extra) {
        String _context = "context=" + context;
        String _extra = ",extra=" + extra;
        Log.d(TAG, "BillingService.imprestSnailCoin(" + _context + _extra + ");");
        if (!initContext(context)) return;

        ImportParams importParams = new ImportParams();
        importParams.extra = extra;

        // The replacement holds only extras, with no callback.
        DataCache.getInstance().importParams = importParams;

        Bundle bundle = new Bundle();
        // Opens the payment web view in its main state.
        bundle.putInt(PaymentWebViewPage.STATE, PaymentWebViewPage.STATE_MAIN);

        BillingActivity.startPage(PaymentWebViewPage.class, bundle);
    }

    /**
     * direct登录
     * @param context         ·
     * @param extra           ·
     * @param accountType     ·
     * @param billingCallback ·
     */
    public static void loginDirect(Context context, Bundle extra, String accountType, BillingCallback billingCallback) {
        // Defaults isExchangeType to false, so the requested account type is used even when Google
        // Play services are missing.
        loginDirect(context, extra, accountType, false, billingCallback);
    }

    /**
     * direct登录
     * @param context         ·
     * @param extra           ·
     * @param accountType     ·
     * @param isExchangeType  Google服务不可用时是否改用游客登录
     * @param billingCallback ·
     */
    public static void loginDirect(Context context, Bundle extra, String accountType, boolean isExchangeType, BillingCallback billingCallback) {
        String _context = "context=" + context;
        String _extra = ",extra=" + extra;
        String _accountType = "accountType=" + accountType;
        String _billingCallback = ",BillingCallback=" + billingCallback;
        Log.d(TAG, "BillingService.loginDirect(" + _context + _extra + _accountType + _billingCallback + ");");
        if (!initContext(context)) return;

        // 检查游戏id是否设置
        if (TextUtils.isEmpty(DataCache.getInstance().gameId)) {
            MyAlertDialog.show(context, "gameId param is null");
            return;
        }

        // 回调检查
        if (billingCallback == null) {
            billingCallback = new BillingCallback();
        }

        ImportParams importParams = new ImportParams();
        importParams.billingCallback = billingCallback;
        importParams.extra = extra;

        // Stored before the account type is decided, so BillingLogic finds the callback whichever
        // type is used.
        DataCache.getInstance().importParams = importParams;

        // Example: a Google account type with isExchangeType true on a device without Play
        // services becomes "type.random". With isExchangeType false the Google type is kept. The
        // availability check runs initContext again, which rebuilds hostParams once more.
        if (!isGooglePlayServiceAvailable(context) && isExchangeType) {
            accountType = "type.random";
        }
        BillingLogic billingLogic = new BillingLogic(context);
        billingLogic.loginDirect(accountType);
    }

    /**
     * direct登录的onActivityResult回调在此处调用
     * @param requestCode      ·
     * @param resultCode       ·
     * @param data             ·
     * @param accountType      ·
     * @param context          ·
     */
    public static void onActivityResultForLoginDirect(Context context,
                                                      String accountType,
                                                      int requestCode,
                                                      int resultCode,
                                                      Intent data) {
        String _context = "context=" + context;
        String _accountType = "accountType=" + accountType;
        String _requestCode = ",requestCode=" + requestCode;
        String _resultCode = ",resultCode=" + resultCode;

        Log.d(TAG, "BillingService.onActivityResultForLoginDirect(" + _context + _accountType + _requestCode + _resultCode + ");");

        if (!initContext(context)) return;

        BillingLogic billingLogic = new BillingLogic(context);
        // Forwards the activity result to BillingLogic for the direct-login type. The Intent is
        // passed through unlogged.
        billingLogic.onActivityResultForLoginDirect(accountType, requestCode, resultCode, data);
    }

    /**
     * 获取当前帐号绑定的第三方平台列表
     * @param context         ·
     * @param billingCallback ·
     */
    public static void checkCurrentAccountBindThird(Context context, BillingCallback billingCallback) {
        String _context = "context=" + context;
        String _billingCallback = ",billingCallback=" + billingCallback;

        Log.d(TAG, "BillingService.checkCurrentAccountBindThird(" + _context + _billingCallback + ");");

        if (!initContext(context)) return;

        BillingLogic billingLogic = new BillingLogic(context);
        // Needs only initContext. The callback, possibly null, goes straight to BillingLogic.
        billingLogic.checkCurrentAccountBindThird(billingCallback);
    }

    /**
     * 绑定第三方帐号
     * @param context         ·
     * @param accountType     ·
     * @param billingCallback ·
     */
    public static void snailAccountBindThird(Context context, String accountType, BillingCallback billingCallback) {
        String _context = "context=" + context;
        String _accountType = "accountType=" + accountType;
        String _billingCallback = ",billingCallback=" + billingCallback;

        Log.d(TAG, "BillingService.snailAccountBindThird(" + _context + _accountType + _billingCallback + ");");

        if (!initContext(context)) return;

        BillingLogic billingLogic = new BillingLogic(context);
        // Hands off to the pre-binding step in BillingLogic with the requested third-party account
        // type.
        billingLogic.snailAccountBindThirdPre(accountType, billingCallback);
    }

    /**
     * 用于打开绑定邮箱界面
     * @param context         ·
     * @param billingCallback ·
     */
    public static void bindEmailButton(Context context, BillingCallback billingCallback) {
        String _context = "context=" + context;
        String _billingCallback = ",billingCallback=" + billingCallback;

        Log.d(TAG, "BillingService.bindEmailButton(" + _context + _billingCallback + ");");

        // Same preconditions as the user center: gameId and serverId must be set before the
        // bind-email page can open.
        if (!initContext(context)) return;

        if (TextUtils.isEmpty(DataCache.getInstance().gameId)) {
            MyAlertDialog.show(context, "gameId param is null");
            return;
        }

        if (TextUtils.isEmpty(DataCache.getInstance().serverId)) {
            MyAlertDialog.show(context, "serverId param is null");
            return;
        }

        if (billingCallback == null) {
            billingCallback = new BillingCallback();
        }

        ImportParams importParams = new ImportParams();
        importParams.billingCallback = billingCallback;
        // Held in userCenterParams, so pages reached from here see the callback without touching
        // importParams.
        DataCache.getInstance().userCenterParams = importParams;

        BillingLogic billingLogic = new BillingLogic(context);
        billingLogic.toBindEmailPage();

    }

    /**
     * 用于打开修改密码界面
     * @param context         ·
     * @param billingCallback ·
     */
    public static void modifyPwdButton(Context context, BillingCallback billingCallback) {
        String _context = "context=" + context;
        String _billingCallback = ",billingCallback=" + billingCallback;

        Log.d(TAG, "BillingService.modifyPwdButton(" + _context + _billingCallback + ");");

        // Same preconditions and parameter slot as bindEmailButton, but opens the password change
        // page.
        if (!initContext(context)) return;

        if (TextUtils.isEmpty(DataCache.getInstance().gameId)) {
            MyAlertDialog.show(context, "gameId param is null");
            return;
        }

        if (TextUtils.isEmpty(DataCache.getInstance().serverId)) {
            MyAlertDialog.show(context, "serverId param is null");
            return;
        }

        if (billingCallback == null) {
            billingCallback = new BillingCallback();
        }

        ImportParams importParams = new ImportParams();
        importParams.billingCallback = billingCallback;
        DataCache.getInstance().userCenterParams = importParams;

        BillingLogic billingLogic = new BillingLogic(context);
        billingLogic.toModifyPwdPage();
    }

    /**
     * 用于打开用户中心绑定手机页面
     * @param context ·
     */
    public static void bindMobileButton(Context context, BillingCallback billingCallback) {
        String _context = "context=" + context;
        String _billingCallback = ",billingCallback=" + billingCallback;
        Log.d(TAG, "BillingService.bindMobileButton(" + _context + _billingCallback + ");");
        // Requires a logged-in account with an aid. Unlike the email and password pages, it does
        // not check gameId or serverId after initContext.
        if (!initContext(context)) return;

        //检测是否登录
        if (AccountManager.getCurrentAccount() == null || AccountManager.getCurrentAccount().getAid() == null) {
            MyAlertDialog.show(context, "user not login");
            return;
        }
        // For the version constant tested here, the call returns silently, with no dialog and no
        // callback.
        if (DataCache.getInstance().billingVersion.equals(BillingVersion.KAKAO)) {
            return;
        }
        if (billingCallback == null) {
            billingCallback = new BillingCallback();
        }

        ImportParams importParams = new ImportParams();
        importParams.billingCallback = billingCallback;
        DataCache.getInstance().userCenterParams = importParams;

        BillingLogic billingLogic = new BillingLogic(context);
        billingLogic.toBindMobilePage();
    }

    /**
     * 用于打开用户中心客服中心
     * @param context ·
     */
    public static void customServiceButton(Context context) {
        String _context = "context=" + context;
        Log.d(TAG, "BillingService.customServiceButton(" + _context + ");");
        // Opens the service page right after initContext, with no callback and no stored
        // parameters.
        if (!initContext(context)) return;

        BillingActivity.startPage(ServicePage.class);
    }

    /**
     * SNAIL支付界面和支付逻辑
     */
    public static void paymentAbroadBySnail(Context context, String orderNo, BillingCallback billingCallback) {
        String _context = "context=" + context;
        String _orderNo = ",orderNo=" + orderNo;
        String _billingCallback = ",billingCallback=" + billingCallback;
        Log.d(TAG, "BillingService.paymentAbroad(" + _context + _orderNo + _billingCallback + ");");
        // Follows the same steps as paymentAbroad: it requires an order number, writes into the
        // staged importParams and calls the same BillingLogic.paymentAbroad.
        if (!initContext(context)) return;

        // 检查订单号是否设置
        if (TextUtils.isEmpty(orderNo)) {
            MyAlertDialog.show(context, "orderNo param is null");
            return;
        }

        // 检查回调是否设置
        if (billingCallback == null) {
            billingCallback = new BillingCallback();
        }

        // 设置订单相关
        DataCache.getInstance().importParams.order = orderNo;
        DataCache.getInstance().importParams.billingCallback = billingCallback;

        BillingLogic billingLogic = new BillingLogic(context);
        billingLogic.paymentAbroad();
    }

    /**
     * 设置是否移除所有账号
     * @param isRemoveAccounts ·
     */
    public static void removeAllAccounts(Boolean isRemoveAccounts) {
        // Stores the flag without logging or validation.
        DataCache.getInstance().isRemoveAccounts = isRemoveAccounts;
    }

    public static void setRoleId(String roleId) {
        Log.d(TAG, "BillingService.setRoleId(" + roleId + ");");
        // Stored only. The value is not checked here.
        DataCache.getInstance().roleId = roleId;
    }

    public static void setRoleName(String roleName) {
        Log.d(TAG, "BillingService.setRoleName(" + roleName + ");");
        DataCache.getInstance().roleName = roleName;
    }

    /**
     * 查询已拥有的SUBS订阅
     */
    public static void checkGoogleSkus(Context context, ArrayList<String> skuInApps, ArrayList<String> skuSubsList) {
        // Returns silently when Play services are unavailable. Only the subscription list is
        // passed on to the query.
        if (!initContext(context)) return;
        if (!GoogleApiService.isGooglePlayServiceAvailable(context)) return;
        GoogleApiService.queryOwnedSubs(context, skuSubsList);
    }

    /**
     * 用于控制用户中心界面是否需要显示VK标识
     * @param isVisibleVK ·
     */
    public static void setVKVisible(boolean isVisibleVK) {
        Log.d(TAG, "BillingService.setVKVisible(" + isVisibleVK + ");");
        // Only stored for the user center screen. Nothing here reads it.
        DataCache.getInstance().isVisibleVK = isVisibleVK;
    }

    /**
     * 查询用户是否绑定手机号
     * @param context         ·
     * @param billingCallback ·
     */
    public static void checkBindMobile(Context context, BillingCallback billingCallback) {
        String _context = "context=" + context;
        String _billingCallback = ",billingCallback=" + billingCallback;
        Log.d(TAG, "BillingService.checkBindMobile(" + _context + _billingCallback + ");");

        if (!initContext(context)) return;

        // Same login and version gates as bindMobileButton, but it queries the binding status
        // instead of opening a page.
        if (AccountManager.getCurrentAccount() == null || AccountManager.getCurrentAccount().getAid() == null) {
            MyAlertDialog.show(context, "user not login");
            return;
        }
        if (DataCache.getInstance().billingVersion.equals(BillingVersion.KAKAO)) {
            return;
        }

        if (billingCallback == null) {
            billingCallback = new BillingCallback();
        }

        ImportParams importParams = new ImportParams();
        importParams.billingCallback = billingCallback;
        DataCache.getInstance().userCenterParams = importParams;

        BillingLogic billingLogic = new BillingLogic(context);
        // The callback goes both into userCenterParams and directly to the query.
        billingLogic.queryUserBindMobile(billingCallback);
    }

    /**
     * 查询用户是否Google services是否可用
     * @param context ·
     * @return ·
     */
    public static boolean isGooglePlayServiceAvailable(Context context) {
        // Because this runs initContext, a missing or non-numeric gameId makes Play services look
        // unavailable. A successful check also rebuilds hostParams as a side effect.
        if (!initContext(context)) {
            LogUtil.d(TAG, "isGooglePlayServiceAvailable():context is null");
            return false;
        }
        return GoogleApiService.isGooglePlayServiceAvailable(context);
    }

    /**
     * 设置是否需要显示黑名单dialog
     * @param needBlackDialog ·
     */
    public static void setBlackDialogShow(boolean needBlackDialog) {
        Log.d(TAG, "BillingService.setBlackDialogShow(" + needBlackDialog + ");");
        // Stored only. Pending accounts are saved or cleared in loginSuccess and loginFail.
        DataCache.getInstance().isNeedBlackDialog = needBlackDialog;
    }

    /**
     * 获取当前账号的类型
     * @param context ·
     * @return ·
     */
    public static String getCurrentAccountType(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("BillingService.getCurrentAccountType(");
        sb.append("context=" + context);
        sb.append(");");
        Log.d(TAG, sb.toString());
        // Returns null both when initContext fails and when no logged-in account with an aid
        // exists. Callers cannot tell these cases apart from the return value.
        if (!initContext(context)) return null;
        Account account = AccountManager.getCurrentAccount();
        if (account == null || account.getAid() == null) {
            LogUtil.e(TAG, sb.toString() + "account is null");
            return null;
        }
        return account.getType();
    }

    /**
     * 游客升级绑定
     */
    public static void upgradeAccountInfo(Context context, BillingCallback billingCallback) {
        String _context = "context=" + context;
        Log.d(TAG, "BillingService.upgradeAccountInfo(" + _context + ");");

        if (!initContext(context)) return;

        // The parameters are stored before the login check, so even a rejected call replaces
        // userCenterParams.
        if (billingCallback == null) {
            billingCallback = new BillingCallback();
        }

        ImportParams importParams = new ImportParams();
        importParams.billingCallback = billingCallback;
        DataCache.getInstance().userCenterParams = importParams;

        Account account = AccountManager.getCurrentAccount();
        if (account == null || account.getAid() == null) {
            MyAlertDialog.show(context, "user not login");
            return;
        }
        // Only visitor accounts of type "type.random" can be upgraded. Any other type gets a
        // dialog.
        if (!account.getType().equals("type.random")) {
            MyAlertDialog.show(context, "account type is not random");
            return;
        }
        BillingActivity.startPage(BindAccountPage2.class);
    }

    public static void loginDirectChange(Context context, Bundle extra, BillingCallback billingCallback) {

        String _context = "context=" + context;
        String _extra = ",extra=" + extra;
        String _billingCallback = ",BillingCallback=" + billingCallback;
        Log.d(TAG, "BillingService.upgradeAccountInfo(" + _context + _extra + _billingCallback + ");");

        // Unlike loginDirect, there is no gameId check beyond initContext. It opens the login page
        // directly instead of going through BillingLogic.
        if (!initContext(context)) return;

        if (billingCallback == null) {
            billingCallback = new BillingCallback();
        }

        ImportParams importParams = new ImportParams();
        importParams.extra = extra;
        importParams.billingCallback = billingCallback;

        DataCache.getInstance().importParams = importParams;

        Bundle bundle = new Bundle();
        bundle.putInt("state", 1);

        bundle = new Bundle();
        // The page receives only this flag. It marks the login page as opened through the
        // direct-change path.
        bundle.putBoolean("is_direct", true);
        BillingActivity.startPage(LoginPage.class, bundle);
    }


    /**
     * 设置登录首页的绑定手机的显隐
     */
    public static void setBindMobileVisible(boolean isShowBindMobile) {
        Log.d(TAG, "BillingService.setBindMobileVisible(" + isShowBindMobile + ");");
        // Stored for the login home page. Nothing here reads it.
        DataCache.getInstance().isShowBindMobile = isShowBindMobile;
    }

    /**
     * 设置登录首页的绑定账号的显隐
     */
    public static void setBindAccountVisible(boolean isShowBindAccount) {
        Log.d(TAG, "BillingService.setBindAccountVisible(" + isShowBindAccount + ");");
        DataCache.getInstance().isShowBindAccount = isShowBindAccount;
    }

    /**
     * 设置登录首页的隐私协议的显隐
     */
    public static void setProtocolVisible(boolean isShowProtocol) {
        Log.d(TAG, "BillingService.setProtocolVisible(" + isShowProtocol + ");");
        DataCache.getInstance().isShowProtocol = isShowProtocol;
    }


    public static void setScreenOrientation(int screenOrientation) {
        Log.d(TAG, "BillingService.setScreenOrientation(" + screenOrientation + ");");
        // Stored as a raw int without any range check.
        DataCache.getInstance().screenOrientation = screenOrientation;
    }


    /**
     * 游戏内游客模式修改密码
     *
     * @param context         ·
     * @param newPwd          修改密码
     * @param billingCallback ·
     */
    public static void visitorsModelChangePasswords(Context context, String newPwd, BillingCallback billingCallback) {
        String _context = "context=" + context;
        String _billingCallback = ",billingCallback=" + billingCallback;
        Log.d(TAG, "BillingService.visitorsModelChangePasswords(" + _context + _billingCallback + ");");

        if (!initContext(context)) return;

        Account account = AccountManager.getCurrentAccount();

        // Acts only for a current visitor account of type "type.random". Otherwise it writes a log
        // line and does nothing, with no dialog and no callback.
        if (account != null && account.getType().equals("type.random")) {
            if (billingCallback == null) {
                billingCallback = new BillingCallback();
            }

            ImportParams importParams = new ImportParams();
            importParams.billingCallback = billingCallback;
            DataCache.getInstance().userCenterParams = importParams;

            BillingLogic billingLogic = new BillingLogic(context);
            // The old password comes from the stored account, so the caller supplies only the new
            // one.
            billingLogic.changeVisitorPsw(billingCallback, account.getPwd(), newPwd);

        } else {
            Log.d(TAG, "游客模式下修改密码日志-非游客登录或未登录");
        }
    }

    /**
     * 游客账号登录
     * @param context         ·
     * @param account         ·
     * @param pwd             ·
     * @param billingCallback ·
     */
    public static void visitorLogin(Context context, String account, String pwd, BillingCallback billingCallback) {
        String _context = "context=" + context;
        String _account = "account=" + account;
        // The password is masked in the log, while the account name is logged in plain text.
        String _pwd = "pwd=***";
        String _billingCallback = ",billingCallback=" + billingCallback;
        Log.d(TAG, "BillingService.visitorLogin(" + _context + _account + _pwd + _billingCallback + ");");

        if (!initContext(context)) return;
        if (billingCallback == null) {
            billingCallback = new BillingCallback();
        }

        ImportParams importParams = new ImportParams();
        importParams.billingCallback = billingCallback;
        DataCache.getInstance().importParams = importParams;

        BillingLogic billingLogic = new BillingLogic(context);
        // No checks on the account or password are made here. BillingLogic receives them as given.
        billingLogic.visitorDirectLogin(account, pwd);
    }

    /**
     * 获取sku信息
     * @param context         ·
     * @param skuSubsList     ·
     * @param billingCallback ·
     */
    public static void getSkuDetails(final Context context, ArrayList<String> skuSubsList, BillingCallback billingCallback) {
        String _context = "context=" + context;
        String _skus = "skuSubsList=" + skuSubsList;
        String _billingCallback = ",billingCallback=" + billingCallback;
        Log.d(TAG, "BillingService.getSkuDetails(" + _context + _skus + _billingCallback + ");");
        if (!initContext(context)) return;

        // When Play services are missing, it returns before storing parameters and without any
        // callback.
        if (!GoogleApiService.isGooglePlayServiceAvailable(context)) return;
        if (billingCallback == null) {
            billingCallback = new BillingCallback();
        }

        ImportParams importParams = new ImportParams();
        importParams.billingCallback = billingCallback;
        DataCache.getInstance().importParams = importParams;

        // The query is asynchronous. The result arrives later in this listener, not before
        // getSkuDetails returns.
        GoogleApiService.querySkuDetails(context, skuSubsList, new BillingManager.SkuDetailsListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // Each SkuDetails is reduced to its original JSON string. A null list leaves the
                // array null instead of empty.
                String[] skuDetails = null;
                if (skuDetailsList != null) {
                    int size = skuDetailsList.size();
                    skuDetails = new String[size];
                    for (int i = 0; i < size; i++) {
                        skuDetails[i] = skuDetailsList.get(i).getOriginalJson();
                    }
                }
                int status = -1;
                // Only an OK response code gives status 1. Any other code gives -1, even when
                // details were returned.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    status = 1;
                }
                // Example: two details with an OK code report status 1 and a two-element JSON
                // array. A failed code with a null list reports -1 and null. Both go out under the
                // action "action.query.sku.details".
                DataCache.getInstance().setImportParamsCallBack(status, "action.query.sku.details", skuDetails);
            }
        });
    }
}
