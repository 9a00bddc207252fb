/*
 * Runs one ONE store in-app purchase (IAP API version 5) inside a dialog page and reports the
 * outcome through DataCache. After onCreate connects a PurchaseClient, the steps chain through
 * callbacks: billing support check, a query of unconsumed IN_APP purchases, then either consuming
 * verified leftovers or launching a new purchase flow. A new purchase is signature-checked, saved
 * on the server through apolloHttp, consumed on the device, then consumed on the server, and
 * transport failures of the two server calls are retried up to MAX_RETRY times. Success ends in a
 * billing callback with code 1, while most failures go through fail, which records code 0 and
 * usually closes the activity.
 */
package com.cyrorel.page.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloCanceledException;
import com.apollographql.apollo.exception.ApolloException;
import com.onestore.iap.api.IapEnum;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;
import com.cyrorel.apollo.session.ConsumeOneStoreQuery;
import com.cyrorel.apollo.session.SaveOneStoreQuery;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.page.abroad.AbstractDialogPage;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.util.OneStoreSecurity;
import com.cyrorel.util.Res;
import com.cyrorel.util.ToastUtils;
import com.cyrorel.utils.LogUtil;
import com.cyrorel.utils.ResUtil;

import java.util.List;

import javax.annotation.Nonnull;

public class OneStoreV5Page extends AbstractDialogPage {

    private static final String TAG = "@CyroRel." + OneStorePage.class.getSimpleName();
    /**
     * Passed to launchPurchaseFlowAsync and matched again in onActivityResult to pick out the
     * purchase result.
     */
    private static final int PURCHASE_REQUEST_CODE = 1002;
    /**
     * Total number of save attempts, and of server consume attempts, on transport failure. With 3,
     * saveV5 runs at times 3, 2 and 1, and the page fails after the third failure.
     */
    private static final int MAX_RETRY = 3;

    /**
     * Created in onCreate only after both keys load; otherwise it stays null, which onDestroy
     * checks before terminate.
     */
    private PurchaseClient mPurchaseClient;

    /**
     * Sent as the API version with every PurchaseClient call.
     */
    private int IAP_API_VERSION = 5;

    private String appId;
    private String publicKey;
    private String productType;
    /**
     * Order id taken from the DataCache import params, set only in requestPayment and sent with
     * saveV5 and consumeV5. On the leftover path requestPayment does not run, so it is still null
     * when those consume calls go out.
     */
    private String snailOrderId;

    public OneStoreV5Page() {
    }

    @Override
    public View onCreateView() {
        // An empty RelativeLayout is the page's view; progress is shown through showLoading,
        // toasts and dialogs.
        return new RelativeLayout(getContext());
    }

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        // If the first read throws, publicKey is never read, and the empty checks below stop the
        // flow.
        try {
            appId = ResUtil.getString("one_store_app_id");
            publicKey = ResUtil.getString("one_store_public_key");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returning here leaves mPurchaseClient null, so no connection is made and onDestroy skips
        // terminate.
        if (TextUtils.isEmpty(appId)) {
            MyAlertDialog.show(getContext(), "onestore appid is null");
            return;
        }

        if (TextUtils.isEmpty(publicKey)) {
            MyAlertDialog.show(getContext(), "onestore publicKey is null");
            return;
        }

        productType = IapEnum.ProductType.IN_APP.getType();

        LogUtil.d(TAG, "appId=" + appId);

        showLoading();
        mPurchaseClient = new PurchaseClient(getContext(), publicKey);
        // connect is asynchronous; onConnected starts the chain isSupportBilling, then
        // requestQuery, then requestPayment or requestConsume.
        mPurchaseClient.connect(new PurchaseClient.ServiceConnectionListener() {
            @Override
            public void onConnected() {
                LogUtil.i(TAG, "Service connected");
                isSupportBilling();
            }

            @Override
            public void onDisconnected() {
                fail("Service disconnected", false, true);
            }

            @Override
            public void onErrorNeedUpdateException() {
                // Only loading is dismissed before the update or install flow starts; the page is
                // not finished and no failure code is recorded here.
                LogUtil.e(TAG, "connect onError, 需要更新ONE store客户端 ");
                dismissLoading();
                PurchaseClient.launchUpdateOrInstallFlow(getActivity());
            }
        });
    }

    /**
     * Checks billing support for API version 5; only onSuccess moves on to requestQuery, and each
     * error ends the page through fail without a toast.
     */
    private void isSupportBilling() {
        showLoading();
        mPurchaseClient.isBillingSupportedAsync(IAP_API_VERSION, new PurchaseClient.BillingSupportedListener() {
            @Override
            public void onSuccess() {
                LogUtil.i(TAG, "isBillingSupportedAsync onSuccess");
                requestQuery();
            }

            @Override
            public void onError(final IapResult result) {
                fail("isBillingSupportedAsync onError, " + result.toString(), false, true);
            }

            @Override
            public void onErrorRemoteException() {
                fail("isBillingSupportedAsync , connect ONE store service fail", false, true);
            }

            @Override
            public void onErrorSecurityException() {
                fail("isBillingSupportedAsync , onErrorSecurityException", false, true);
            }

            @Override
            public void onErrorNeedUpdateException() {
                fail("isBillingSupportedAsync , onErrorNeedUpdateException", false, true);
            }
        });
    }

    /**
     * Reads the product and order from DataCache; an empty account aid is sent as "", and a null
     * productName is only logged and passed on as is.
     */
    private void requestPayment() {
        String productId = DataCache.getInstance().importParams.productId;
        String productName = DataCache.getInstance().importParams.productName;
        snailOrderId = DataCache.getInstance().importParams.order;
        String aid = AccountManager.getCurrentAccount().getAid();
        if (productName == null) {
            LogUtil.e(TAG, "product_name is null");
        }
        // The purchase result reaches this listener after onActivityResult hands the returned
        // Intent to handlePurchaseData.
        mPurchaseClient.launchPurchaseFlowAsync(IAP_API_VERSION, getActivity(), PURCHASE_REQUEST_CODE,
                productId, productName, productType, snailOrderId,
                TextUtils.isEmpty(aid) ? "" : aid, false, new PurchaseClient.PurchaseFlowListener() {
                    @Override
                    public void onSuccess(final PurchaseData purchaseData) {
                        LogUtil.i(TAG, "launchPurchaseFlowAsync onSuccess");
                        if (purchaseData == null) {
                            fail("launchPurchaseFlowAsync,callback data is null", true);
                            return;
                        }
                        // When the signature check fails, the purchase is reported as failed.
                        boolean verifyResult = OneStoreSecurity.verifyPurchase(publicKey, purchaseData.getPurchaseData(), purchaseData.getSignature());
                        if (verifyResult) {
                            saveV5(MAX_RETRY, purchaseData);
                        } else {
                            fail("launchPurchaseFlowAsync,purchase signature does not verify", true);
                        }
                    }

                    @Override
                    public void onError(final IapResult result) {
                        fail("launchPurchaseFlowAsync onError, " + result.toString(), false, true);
                    }

                    @Override
                    public void onErrorRemoteException() {
                        fail("launchPurchaseFlowAsync , connect ONE store service fail", false, true);
                    }


                    @Override
                    public void onErrorSecurityException() {
                        fail("launchPurchaseFlowAsync , onErrorSecurityException", false, true);
                    }

                    @Override
                    public void onErrorNeedUpdateException() {
                        fail("launchPurchaseFlowAsync , onErrorNeedUpdateException", false, true);
                    }
                });
    }

    /**
     * Records the purchase on the server, with times as the attempts left. A code of "success", in
     * any case, moves on to device consume with isCallback true; any other code fails with the
     * server's message shown as a toast. With MAX_RETRY 3, two transport failures then a success
     * log fail-times-3, fail-times-2 and then success-times-1.
     */
    private void saveV5(final int times, final PurchaseData data) {
        showLoading();
        apolloHttp.saveOneStoreV5(appId, data.getPurchaseId(), data.getOrderId(), snailOrderId, DataCache.getInstance().isSandbox,
                new ApolloCall.Callback<SaveOneStoreQuery.Data>() {
                    @Override
                    public void onResponse(@Nonnull Response<SaveOneStoreQuery.Data> response) {
                        SaveOneStoreQuery.Data responseData = response.data();
                        if (responseData == null) {
                            // A null data payload means the server answered only with errors; the
                            // first error message is shown and the page finishes.
                            fail(response.errors().get(0).message(), true);
                        } else {
                            // 验证结果成功判断
                            if (responseData.verify().code().equalsIgnoreCase("success")) {
                                LogUtil.i(TAG, "save:  " + responseData.verify().code() + "-times-" + times);
                                requestConsume(data, true);
                            } else {
                                LogUtil.i(TAG, "save:  " + responseData.verify().code() + "-times-" + times);
                                fail(responseData.verify().message(), true);
                            }
                        }
                    }

                    @Override
                    public void onFailure(@Nonnull ApolloException e) {
                        apolloOnFail(TAG, e, false);
                        // The retry and the final fail are posted to the UI thread. After the
                        // last attempt the page reports the failure through fail and finishes.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.i(TAG, "save:  fail-times-" + times);
                                if (times > 1) {
                                    saveV5(times - 1, data);
                                } else {
                                    fail("onestore save fail", false, true);
                                }
                            }
                        });

                    }

                    @Override
                    public void onCanceledError(@Nonnull ApolloCanceledException e) {
                        // fail turns the null message into "", so an empty toast is shown before
                        // the code-0 record and finish.
                        LogUtil.i(TAG, "save:  cancel-times-" + times);
                        // 请求取消，则强制关闭界面
                        fail(null, true);
                    }
                });
    }

    /**
     * isCallback is true for a purchase just saved and false for leftovers from requestQuery. With
     * false, device consume errors are only logged, so one leftover failing does not mark the
     * payment as failed or close the page.
     */
    private void requestConsume(PurchaseData data, final boolean isCallback) {
        showLoading();
        PurchaseClient.ConsumeListener consumeListener = new PurchaseClient.ConsumeListener() {
            @Override
            public void onSuccess(final PurchaseData purchaseData) {
                LogUtil.d(TAG, "consumeAsync onSuccess, " + purchaseData.toString());
                // Server consume gets MAX_RETRY attempts, retried on transport failure.
                consumeV5(MAX_RETRY, purchaseData, isCallback);
            }

            @Override
            public void onError(final IapResult result) {
                LogUtil.e(TAG, "consumeAsync onError, " + result.toString());
                if (isCallback) {
                    fail("consumeAsync onError, " + result.toString(), false, true);
                }
            }

            @Override
            public void onErrorRemoteException() {
                LogUtil.e(TAG, "consumeAsync onError, 无法连接ONE store服务");
                if (isCallback) {
                    fail("launchPurchaseFlowAsync , connect ONE store service fail", false, true);
                }
            }

            @Override
            public void onErrorSecurityException() {
                Log.e(TAG, "consumeAsync onError, 应用状态异常下请求支付");
                if (isCallback) {
                    fail("launchPurchaseFlowAsync , onErrorSecurityException", false, true);
                }
            }

            @Override
            public void onErrorNeedUpdateException() {
                LogUtil.e(TAG, "consumeAsync onError, 需要更新ONE store客户端");
                if (isCallback) {
                    // Unlike the other errors here, this one goes through the two-argument fail,
                    // so a toast is shown.
                    fail("launchPurchaseFlowAsync , onErrorNeedUpdateException", true);
                }
            }
        };

        mPurchaseClient.consumeAsync(IAP_API_VERSION, data, consumeListener);
    }

    /**
     * Tells the server the purchase was consumed, counting down times on transport failure just
     * like saveV5. With isCallback false, any response closes the activity without checking the
     * code or calling the billing callback.
     */
    private void consumeV5(final int times, final PurchaseData data, final boolean isCallback) {
        LogUtil.i(TAG, "requestCommand: consume ");
        showLoading();
        apolloHttp.consumeOneStoreV5(appId, data.getPurchaseId(), data.getOrderId(), snailOrderId, DataCache.getInstance().isSandbox,
                new ApolloCall.Callback<ConsumeOneStoreQuery.Data>() {
                    @Override
                    public void onResponse(@Nonnull Response<ConsumeOneStoreQuery.Data> response) {
                        ConsumeOneStoreQuery.Data responseData = response.data();
                        dismissLoading();
                        if (!isCallback) {
                            LogUtil.i(TAG, "requestCommand: consume " + "," + "from query");
                            // With several leftovers, each response calls finish, so the first
                            // answer closes the page.
                            getActivity().finish();
                            return;
                        }
                        if (responseData == null) {
                            fail(response.errors().get(0).message(), true);
                        } else {
                            // 验证结果成功判断
                            if (responseData.consume().code().equalsIgnoreCase("success")) {
                                // Only a server "success" completes the payment: a toast, finish,
                                // then the billing callback with code 1 and the order id.
                                Toast.makeText(getContext(), Res.getString("payment_ok"), Toast.LENGTH_SHORT).show();
                                getActivity().finish();
                                DataCache.getInstance().importParams.billingCallback.onCallback(1,
                                        "action.payment", new String[]{DataCache.getInstance().importParams.order});
                            } else {
                                fail(responseData.consume().message(), true);
                            }
                        }
                    }

                    @Override
                    public void onFailure(@Nonnull ApolloException e) {
                        apolloOnFail(TAG, e, false);

                        // Leftover consumes are not retried and, on transport failure, neither
                        // finish the page nor record a code.
                        if (!isCallback) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (times > 1) {
                                    consumeV5(times - 1, data, isCallback);
                                } else {
                                    fail("onestore consume fail", false, true);
                                }
                            }
                        });
                    }

                    @Override
                    public void onCanceledError(@Nonnull ApolloCanceledException e) {
                        // A cancel on the main path finishes the page directly, so unlike a cancel
                        // in saveV5 no code-0 result is recorded.
                        if (isCallback) {
                            getActivity().finish();
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult resultCode " + resultCode);
        // Only the purchase request is handled; any other request code, and a non-OK result, are
        // just logged, with no fail call.
        if (requestCode == PURCHASE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
// 返回结果
                boolean result = mPurchaseClient.handlePurchaseData(data);
                if (!result) {
                    Log.e(TAG, "onActivityResult handlePurchaseData false ");
                }

            } else {
                Log.e(TAG, "onActivityResult user canceled");
            }
        }
    }

    /**
     * Only IN_APP results are handled, and AUTO (subscription) results do nothing. If leftovers
     * exist, each verified one is consumed and no new purchase is launched in this run. An
     * unverified leftover still blocks payment, since only an empty list leads to requestPayment;
     * when no leftover verifies, the payment is reported as failed.
     */
    private void requestQuery() {
        String productId = DataCache.getInstance().importParams.productId;
        PurchaseClient.QueryPurchaseListener purchaseListener = new PurchaseClient.QueryPurchaseListener() {
            @Override
            public void onSuccess(List<PurchaseData> list, String productType) {
                LogUtil.d(TAG, "queryPurchasesAsync onSuccess, " + list.toString());
                // productType here is the listener's argument, not the field.
                if (IapEnum.ProductType.IN_APP.getType().equalsIgnoreCase(productType)) {
                    boolean verified = false;
                    for (PurchaseData data : list) {
                        boolean verifyResult = OneStoreSecurity.verifyPurchase(publicKey, data.getPurchaseData(), data.getSignature());
                        if (verifyResult) {
                            verified = true;
                            requestConsume(data, false);
                        }
                    }
                    // With zero leftovers a new purchase starts. With two leftovers of which one
                    // verifies, one requestConsume runs and neither requestPayment nor fail is
                    // called.
                    if (list.size() < 1) {
                        requestPayment();
                    } else if (!verified) {
                        fail("queryPurchasesAsync,no leftover purchase verifies", true);
                    }
                } else if (IapEnum.ProductType.AUTO.getType().equalsIgnoreCase(productType)) {
                    // subscription purchases are not handled
                }
            }

            @Override
            public void onError(final IapResult result) {
                LogUtil.e(TAG, "queryPurchasesAsync onError, " + result.toString());
                // Query errors finish the activity directly rather than through fail, so no code-0
                // result is recorded for them.
                dismissLoading();
                getActivity().finish();
            }

            @Override
            public void onErrorRemoteException() {
                LogUtil.e(TAG, "queryPurchasesAsync onError, 无法连接ONE store服务");
                dismissLoading();
                getActivity().finish();
            }

            @Override
            public void onErrorSecurityException() {
                LogUtil.e(TAG, "queryPurchasesAsync onError, 应用状态异常下请求支付");
                dismissLoading();
                getActivity().finish();
            }

            @Override
            public void onErrorNeedUpdateException() {
                LogUtil.e(TAG, "queryPurchasesAsync onError, 需要更新ONE store客户端");
                dismissLoading();
                getActivity().finish();
            }
        };

        // This local hides the field and holds the same IN_APP type that onCreate stores there.
        String productType = IapEnum.ProductType.IN_APP.getType();
        mPurchaseClient.queryPurchasesAsync(IAP_API_VERSION, productType, purchaseListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPurchaseClient == null) {
            Log.d(TAG, "PurchaseClient is not initialized");
            return;
        }
        // Releases the ONE store connection opened in onCreate.
        mPurchaseClient.terminate();
    }

    /**
     * The two-argument form always shows a toast.
     */
    private void fail(String message, boolean finish) {
        fail(message, true, finish);
    }

    /**
     * Shared exit for failures: clears loading, logs and optionally toasts the message, records
     * the failure and optionally closes the activity.
     */
    private void fail(String message, boolean showToast, boolean finish) {
        // Keeps a null message from reaching the log and the toast.
        if (TextUtils.isEmpty(message)) {
            message = "";
        }
        dismissLoading();
        LogUtil.e(TAG, message);
        if (showToast) {
            ToastUtils.showMsg(getContext(), message);
        }
        // The failure code 0 and the order id are recorded on every call, even when finish is
        // false and the page stays open.
        DataCache.getInstance().setImportParamsCallBack(0, "action.payment", new String[]{DataCache.getInstance().importParams.order});
        if (finish) {
            getActivity().finish();
        }
    }

}
