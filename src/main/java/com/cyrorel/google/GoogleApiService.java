/*
 * Connects the app to the Google Play services sign-in and Games APIs, and settles subscription
 * purchases with the game server. A single lazily built GoogleApiClient is shared through static
 * state, and its connection events go to one static Callback. queryOwnedSubs reads owned purchases
 * through BillingManager and passes those whose sku is in the given list to requestSubs.
 * requestSubs checks a locally cached record per order id to skip work that was already done. It
 * may ask the user to confirm a role change before or after posting the purchase over HttpApp,
 * then saves the server's expiry time on success.
 */
package com.cyrorel.google;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.os.MyEngine;
import com.cyrorel.session.payment.GoogleSubsPurchaseSession;
import com.cyrorel.session.response.GoogleSubsResponse;
import com.cyrorel.util.Res;
import com.cyrorel.utils.LogUtil;
import com.cyrorel.utils.ResUtil;
import com.zenvitro.google.util.BillingManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GoogleApiService {

    private static final String TAG = "@CyroRel." + GoogleApiService.class.getSimpleName();

    /**
     * Built once on first successful getGoogleApiClient call and reused afterwards.
     */
    private static GoogleApiClient googleApiClient;

    /**
     * Only the most recently set Callback receives connection events.
     */
    private static Callback callback;

    public static GoogleApiClient getGoogleApiClient() {
        if (googleApiClient == null) {
            Log.d(TAG, "GoogleApiClient create");
            String serverClientId = "";
            try {
                serverClientId = ResUtil.getString("server_client_id");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(serverClientId)) {
                Log.d(TAG, "server_client_id is null");
                // Returns null without caching, so a later call tries to read the resource again.
                return null;
            }
            // Games sign-in that also requests the email and an ID token for the server client id.
            GoogleSignInOptions gso =
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                            .requestEmail()
                            .requestIdToken(serverClientId)
                            .build();
            // The client is built from the engine's context rather than a caller's.
            googleApiClient = new GoogleApiClient.Builder(MyEngine.getEngine().getContext())
                    .addConnectionCallbacks(connectionCallbacks)
                    .addOnConnectionFailedListener(connectionFailedListener)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .addApi(Games.API)
                    .build();
        }
        return googleApiClient;
    }

    private static GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {

        @Override public void onConnectionSuspended(int cause) {
            // Reconnects at once with sign-in optional, so a suspended connection is retried
            // without forcing a sign-in.
            googleApiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
        }

        @Override public void onConnected(Bundle connectionHint) {
            Log.d(TAG, "GoogleApiClient onConnected");
            if (callback != null) {
                callback.onConnected(connectionHint);
            }
        }
    };

    private static GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override public void onConnectionFailed(ConnectionResult result) {
            Log.d(TAG, "GoogleApiClient onConnectionFailed");
            if (callback != null) {
                callback.onConnectionFailed(result);
            }
        }
    };

    public interface Callback {

        void onConnected(Bundle connectionHint);

        void onConnectionFailed(ConnectionResult result);
    }

    public static void setCallback(Callback callback) {
        GoogleApiService.callback = callback;
    }

    /**
     * 判断Google服务是否可用
     */
    public static boolean isGooglePlayServiceAvailable(Context context) {
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (result == ConnectionResult.SUCCESS) {
            LogUtil.e(TAG, "GoogleService is available.");
            return true;
        }
        LogUtil.e(TAG, "GoogleService is NOT available.");
        return false;
    }

    /**
     * 查询订单并补提交
     */
    public static void queryOwnedSubs(final Context context, final ArrayList<String> skuSubsList) {
        // Both resources must be non-empty; if reading either throws or returns empty, the method
        // returns silently.
        String publicKey = "";
        String googleGameId = "";
        try {
            publicKey = ResUtil.getString("google_public_key");
            googleGameId = ResUtil.getString("google_game_id");
            Log.d(TAG, "google_public_key#" + publicKey);
            Log.d(TAG, "google_game_id#" + googleGameId);
        } catch (Exception e) {
            Log.d(TAG, "google_game_id or google_public_key is null");
        }
        if (TextUtils.isEmpty(publicKey) || TextUtils.isEmpty(googleGameId)) {
            return;
        }
        final BillingManager billingManager = new BillingManager(context, publicKey);
        billingManager.startSetup(new BillingManager.BillingStateListener() {
            @Override public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Inventory is queried synchronously inside the setup callback, and the
                    // manager is destroyed after any outcome.
                    Purchase.PurchasesResult purchasesResult = billingManager.queryInventory();
                    if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        List<Purchase> list = purchasesResult.getPurchasesList();
                        if (list != null) {
                            for (Purchase purchase : list) {
                                if (purchase != null) {
                                    // Purchases with no order id are skipped, because that id is
                                    // the key of the local cache in requestSubs.
                                    String key = purchase.getOrderId();
                                    if (!TextUtils.isEmpty(key)) {
                                        for (String sku : skuSubsList) {
                                            if (sku.equals(purchase.getSku())) {
                                                // The callback does nothing, so the result of each
                                                // upload is only reflected in the local cache.
                                                requestSubs(context, purchase, purchase.getSku(), new GoogleSubsCallback() {
                                                    @Override
                                                    public void onSuccess() {
                                                    }

                                                    @Override public void onFail(GoogleSubsResponse response) {
                                                    }
                                                });
                                                // Stops comparing skus once one matches, so each
                                                // purchase is posted at most once per call.
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    billingManager.destroy();
                } else {
                    billingManager.destroy();
                }
            }

            @Override public void onBillingServiceDisconnected() {
                billingManager.destroy();
            }
        });
    }

    public interface GoogleSubsCallback {
        void onSuccess();

        void onFail(GoogleSubsResponse response);
    }

    /**
     * 上传购买信息到服务器
     */
    public static void requestSubs(final Context context, final Purchase purchase, final String purchaseId,
                                   final GoogleSubsCallback callback) {
        // Loads the cached record for this order id before any check; the order id is the cache
        // key.
        final GoogleSubsUtil googleSubsUtil = new GoogleSubsUtil(context, purchase.getOrderId());
        googleSubsUtil.praseJsonStr();
        String expiryTimeMillis = googleSubsUtil.getExpiryTimeMillis();
        // Skips the upload while the cached expiry lies in the future; for example, a stored value
        // one hour ahead of System.currentTimeMillis() returns immediately.
        if (!TextUtils.isEmpty(expiryTimeMillis)) {
            long mExpiryTimeMillis = Long.parseLong(expiryTimeMillis);
            if (mExpiryTimeMillis > System.currentTimeMillis()) {
                return;
            }
        }

        // A purchase that no longer auto-renews counts as cancelled (1); an auto-renewing one
        // counts as active (0).
        final int isCanceled = !purchase.isAutoRenewing() ? 1 : 0; // 是否取消订阅

        // 取消订阅，并且之前已经发送过
        if (isCanceled == 1
                && googleSubsUtil.getAutoRenewingIsReq() == 1) {
            return;
        }

        String role = getRole("roleId", purchase);
        String isChanged = "0";
        // The role counts as changed only if the payload names a role that differs from the
        // current cached roleId; a missing roleId in the payload never triggers the confirmation
        // dialog.
        if (!TextUtils.isEmpty(role) && !role.equals(DataCache.getInstance().roleId)) {
            isChanged = "1";
        }

        final String roleName = getRole("roleName", purchase);
        final HttpApp httpApp = new HttpApp(context);
        // Runs silently, with no progress dialog and no error toast, so failures reach the caller
        // only through the callback.
        httpApp.setDialogUseful(false);
        httpApp.setShowErrorToast(false);
        final HttpSession httpSession =
                new GoogleSubsPurchaseSession(purchase, purchaseId, isCanceled, isChanged);

        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override public void onHttpResult(HttpResult result) {
                if (result.isSuccess()) {
                    GoogleSubsResponse response =
                            new GoogleSubsResponse((String) result.getHttpSession().getResponseData());
                    // Code 1 means accepted: the cancel state and the returned expiry are cached,
                    // and later calls use them to skip.
                    if (response.getCode() == 1) {
                        String expiryTime = response.getExpiryTime();
                        googleSubsUtil.saveSubsStr(isCanceled, isCanceled, expiryTime);
                        callback.onSuccess();
                    } else if (response.getCode() == 53062) {
                        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) { // 确定
                                    requestSubs(context, purchase, purchaseId, callback);
                                } else if (which == DialogInterface.BUTTON_NEGATIVE) { // 取消
                                    callback.onFail(response);
                                }
                            }
                        };
                        alertSubsRoleChangeDialog(context, roleName, onClickListener);
                    } else {
                        callback.onFail(response);
                    }
                } else {
                    // A failed request gives onFail a null response, so callbacks must tolerate
                    // null.
                    callback.onFail(null);
                }
            }
        });
        // When roles differ, nothing is sent until the user confirms; cancelling reports failure
        // with a null response.
        if (isChanged.equals("1")) {// 角色不一致时先弹出对话框确认
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) { // 确定
                        httpApp.request(httpSession);
                    } else if (which == DialogInterface.BUTTON_NEGATIVE) { // 取消
                        callback.onFail(null);
                    }
                }
            };
            alertSubsRoleChangeDialog(context, roleName, onClickListener);
        } else {
            httpApp.request(httpSession);
        }
    }

    private static String getRole(String key, Purchase purchase) {
        // Expects the developer payload to be Base64 text of a JSON object; returns "" if the
        // payload is null, cannot be decoded or parsed, or lacks the key.
        String purchasePayload = purchase.getDeveloperPayload();
        String value = "";

        if (null != purchasePayload) {
            try {
                String decodeStr = new String(Base64.decode(purchasePayload, Base64.DEFAULT));
                JSONObject decodeObject = new JSONObject(decodeStr);

                if (decodeObject.has(key))
                    value = decodeObject.getString(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 角色id不一致时弹出对话框
     */
    public static void alertSubsRoleChangeDialog(Context context, String roleName,
                                                 DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // On Lollipop and later the dialog uses the Material light alert theme; older versions
        // keep the default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder =
                    new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        // The role name is inserted into the localized message, which is expected to contain a
        // format placeholder.
        builder.setMessage(String.format(Res.getString("google_subs_role_change"), roleName));
        builder.setPositiveButton(Res.getString("permission_ok"), onClickListener);
        // Both buttons share one listener, which tells them apart through the which argument.
        builder.setNegativeButton(Res.getString("permission_cancel"), onClickListener);
        builder.show();
    }

    public static void querySkuDetails(final Context context, final ArrayList<String> skuSubsList,
                                       final BillingManager.SkuDetailsListener listener) {
        String publicKey = "";
        String googleGameId = "";
        try {
            publicKey = ResUtil.getString("google_public_key");
            googleGameId = ResUtil.getString("google_game_id");
            Log.d(TAG, "google_public_key#" + publicKey);
            Log.d(TAG, "google_game_id#" + googleGameId);
        } catch (Exception e) {
            Log.d(TAG, "google_game_id or google_public_key is null");
        }
        if (TextUtils.isEmpty(publicKey) || TextUtils.isEmpty(googleGameId)) {
            return;
        }

        // Setup is asynchronous; the listener is only called if billing setup succeeds.
        final BillingManager billingManager = new BillingManager(context, publicKey);
        billingManager.startSetup(new BillingManager.BillingStateListener() {
            @Override public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Details are requested as in-app product types.
                    billingManager.querySkuDetailsAsync(skuSubsList, BillingClient.SkuType.INAPP, listener);
                } else {
                    // On a setup failure the code only logs, and the listener never hears back.
                    Log.d(TAG, "querySkuDetails billingResultCode = "
                            + billingResult.getResponseCode()
                            + ";billingResultMsg = "
                            + billingResult.getDebugMessage());
                }
            }

            @Override public void onBillingServiceDisconnected() {
                Log.d(TAG, "querySkuDetails BillingServiceDisconnected");
            }
        });
    }
}
