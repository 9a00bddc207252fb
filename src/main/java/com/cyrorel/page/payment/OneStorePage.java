/*
 * Runs one OneStore in-app purchase for the order held in DataCache, then reports it to the game
 * server and finishes the hosting activity. onCreate creates the store plugin and starts the
 * purchase; a successful store response stores txid and signdata, which save and consume later
 * send to the server. Plugin callbacks never act directly: they post WHAT_SAVE, WHAT_CONSUME or
 * WHAT_TOAST messages to mUiHandler, which runs the next step on the main thread. The order is
 * purchase, then save, then an item-use command to the store, then consume. Any error toast,
 * refusal or cancel ends the page.
 */
package com.cyrorel.page.payment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;
import com.skplanet.dodo.ProcessType;
import com.skplanet.dodo.helper.PaymentParams;
import com.skplanet.dodo.pdu.Action;
import com.skplanet.dodo.pdu.Response;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.onestore.helper.CommandBuilder;
import com.cyrorel.onestore.helper.JsonConverter;
import com.cyrorel.page.abroad.AbstractEmptyDialogPage;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.session.payment.OneStoreConsumeSession;
import com.cyrorel.session.payment.OneStoreSaveSession;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.Res;
import com.cyrorel.utils.ResUtil;

public class OneStorePage extends AbstractEmptyDialogPage {

    private static final String TAG = "@CyroRel."
            + OneStorePage.class.getSimpleName();
    /**
     * Message codes for mUiHandler; WHAT_TOAST shows msg.obj and then finishes the activity.
     */
    private static final int WHAT_SAVE = 100;
    private static final int WHAT_CONSUME = 101;
    private static final int WHAT_TOAST = 1;
    /**
     * Attempt budget for save and consume: a non-cancel HTTP failure recurses with times-1 until
     * times reaches 1, so 3 gives at most three requests.
     */
    private static final int MAX_RETRY = 3;


    private HttpApp httpApp;
    /**
     * Set from the purchase response before WHAT_SAVE is posted; save and consume read these
     * instead of the message object.
     */
    private String txid;
    private String signdata;
    private String appId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        appId = ResUtil.getString("one_store_app_id");
        Log.d(TAG , "appId=" + appId);

        // The sandbox flag selects the plugin's "development" mode, otherwise "release".
        String mode = DataCache.getInstance().isSandbox ? "development" : "release";
        // The plugin must exist before requestPayment below, and onDestroy calls exit on it.
        mPlugin = IapPlugin.getPlugin(getContext(), mode);

        httpApp = new HttpApp(getContext());
        // The purchase starts as soon as the page is created, with no user step in between.
        requestPayment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPlugin.exit();
    }

    // Builds the payment request for the current order.
    private PaymentParams makeRequestNew() {

        String mProductId = DataCache.getInstance().importParams.productId;

        PaymentParams.Builder builder = new PaymentParams.Builder(appId, mProductId);

        // bp info is a 16-character slice of the MD5 over app id and order
        String deveoperProvidedString = appId + DataCache.getInstance().importParams.order;
        String developerPayloadHash = BillingEncode.MD5(deveoperProvidedString);
        // substring(10, 26) takes 16 characters, so the digest string must have at least 26
        // characters or this throws.
        builder.addBpInfo(developerPayloadHash.substring(10, 26));

        String mProductName = DataCache.getInstance().importParams.productName;
        if (!TextUtils.isEmpty(mProductName)) {
            builder.addProductName(mProductName);
        } else {
            // An empty product name is still set explicitly rather than left out.
            builder.addProductName("");
        }
        // The order id serves both as the transaction id here and as input to the bp info hash
        // above.
        String mTid = DataCache.getInstance().importParams.order;
        builder.addTid(mTid);

        return builder.build();

    }

    private IapPlugin mPlugin;

    /**
     * Bound to the main looper so that toasts, finish and HTTP requests run on the UI thread
     * whichever thread the plugin calls back on.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_TOAST) {
                Toast.makeText(getContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                Log.d(TAG , "toast= " + msg.obj);
                getActivity().finish();
            } else if(msg.what == WHAT_SAVE ){
                // Each WHAT_SAVE or WHAT_CONSUME message starts a fresh retry budget.
                save(MAX_RETRY);
            } else if(msg.what == WHAT_CONSUME){
                consume(MAX_RETRY);
            }
        }
    };

    private void requestPayment() {
        PaymentParams params = makeRequestNew();
        mPlugin.sendPaymentRequest(new IapPlugin.RequestCallback() {
            @Override
            public void onResponse(IapResponse iapResponse) {

                // An empty or null body is reported as an error; only a non-empty body is parsed.
                if (iapResponse != null && iapResponse.getContentLength() > 0) {

                    com.cyrorel.onestore.helper.Response response = new JsonConverter().fromJson(iapResponse.getContentToString());
                    if (response == null) {
                        mUiHandler.obtainMessage(WHAT_TOAST, "onResponse() invalid response data").sendToTarget();
                        return;
                    }

                    // Only result code "0000" moves on; any other code ends the page with a
                    // failure toast.
                    if (!response.result.code.equals("0000")) {
                        mUiHandler.obtainMessage(WHAT_TOAST, "Failed to request to purchase a item").sendToTarget();
                        return;
                    }
                    txid = response.result.txid;
                    signdata = response.result.receipt;

                    // The response object travels with the message but the handler ignores it;
                    // save relies on txid and signdata assigned just above.
                    mUiHandler.obtainMessage(WHAT_SAVE, response).sendToTarget();
                } else {
                    mUiHandler.obtainMessage(WHAT_TOAST, "onResponse() response data is null").sendToTarget();
                }
            }

            @Override
            public void onError(String identifier, String code, String msg) {
                mUiHandler.obtainMessage(WHAT_TOAST, "onError() identifier:" + identifier + " code:" + code + " msg:" + msg).sendToTarget();
            }
        }, params);
    }

    private void save(final int times){
        Log.d(TAG, "save:  start-times-" + times);
        OneStoreSaveSession saveSession = new OneStoreSaveSession(appId, txid , signdata);
        // httpApp holds a single listener, so each call, retries included, installs its own before
        // requesting; consume later replaces this one.
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult httpResult) {
                if(httpResult.isSuccess()){
                    String strData = (String)httpResult.getHttpSession().getResponseData();
                    BaseJsonResponse response = new BaseJsonResponse(strData);
                    // A server code of 1 counts as success and leads to the item-use command; any
                    // other code shows the server's message and finishes.
                    if(response.getCode() == 1){
                        Log.d(TAG, "save:  " + response.getCode() + "-times-" + times);
                        requestCommand(new CommandBuilder().itemUse(appId, new String[]{DataCache.getInstance().importParams.productId}));
                    } else {
                        Log.d(TAG, "save:  " + response.getCode() + "-times-" + times);
                        Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }
                } else {
                    // A cancelled request finishes at once without using the remaining retries.
                    if(httpResult.getHttpError() == HttpResult.HttpError.CANCEL){
                        Log.d(TAG, "save:  cancel-times-" + times);
                        getActivity().finish();
                    } else {
                        Log.d(TAG, "save:  fail-times-" + times);
                        if(times > 1){
                            save(times-1);
                        } else {
                            getActivity().finish();
                        }
                    }
                }
            }
        });
        httpApp.request(saveSession);

    }

    /**
     * Returns true only when the plugin gives back a Bundle with a non-empty "req.id", meaning the
     * command was accepted; the actual result arrives later in the callback.
     */
    private boolean requestCommand(String command){
        Log.d(TAG, "requestCommand: start ");
        Bundle bundle = mPlugin.sendCommandRequest(command, new IapPlugin.RequestCallback() {
            @Override
            public void onResponse(IapResponse iapResponse) {
                Log.d(TAG, "requestCommand: onResponse ");
                if (iapResponse != null && iapResponse.getContentLength() != 0) {
                    Log.d(TAG, "requestCommand: onResponse data is not null");
                    // Any non-empty reply to the command triggers consume; its content is passed
                    // along but the handler does not read it.
                    mUiHandler.obtainMessage(WHAT_CONSUME, iapResponse.getContentToString()).sendToTarget();
                } else {
                    Log.d(TAG, "requestCommand: onResponse data is null");
                    mUiHandler.obtainMessage(WHAT_TOAST, "onResponse() response data is null").sendToTarget();
                }
            }

            @Override
            public void onError(String identifier, String code, String msg) {
                Log.d(TAG, "requestCommand: onError " + "onError() identifier:" + identifier + " code:" + code + " msg:" + msg);
                mUiHandler.obtainMessage(WHAT_TOAST, "onError() identifier:" + identifier + " code:" + code + " msg:" + msg).sendToTarget();
            }
        });

        if(bundle == null){
            return false;
        }

        String reqid = bundle.getString("req.id");
        if(reqid == null || reqid.length() == 0){
            return false;
        }
        return true;

    }

    /**
     * Sends the subtract_points action for the current product; the outcome goes to
     * mAbsRequestCallback.
     */
    private void changeProductProperties() {
        mPlugin.sendCommandChangeProductProperties(mAbsRequestCallback, ProcessType.FOREGROUND_IF_NEEDED, appId, Action.subtract_points.action(), new String[]{DataCache.getInstance().importParams.productId});
    }

    private IapPlugin.AbsRequestCallback mAbsRequestCallback = new IapPlugin.AbsRequestCallback() {

        @Override
        protected void onResponse(Response data) {
            // A code other than "0000" posts nothing, and with a non-empty product list consume is
            // triggered only when the first product's status is "SP00", so other cases leave the
            // page open.
            if ("0000".equals(data.result.code)) {
                if (data.result.product != null && data.result.product.size() > 0) {
                    if ("SP00".equals(data.result.product.get(0).status)) {
                        Log.d(TAG, "requestCommand: onResponse data is not null");
                        mUiHandler.obtainMessage(WHAT_CONSUME).sendToTarget();
                    }
                } else {
                    Log.d(TAG, "requestCommand: onResponse data is null");
                    mUiHandler.obtainMessage(WHAT_TOAST, "onResponse() response data is null").sendToTarget();
                }
            }
        }

        @Override
        public void onError(String identifier, String code, String msg) {
            Log.d(TAG, "requestCommand: onError " + "onError() identifier:" + identifier + " code:" + code + " msg:" + msg);
            mUiHandler.obtainMessage(WHAT_TOAST, "onError() identifier:" + identifier + " code:" + code + " msg:" + msg).sendToTarget();
        }
    };

    private void consume(final int times){
        Log.d(TAG, "requestCommand: consume ");
        // Unlike save, consume also sends the order id, together with the txid and receipt from
        // the purchase.
        OneStoreConsumeSession consume = new OneStoreConsumeSession(appId, DataCache.getInstance().importParams.order, txid, signdata);
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult httpResult) {

                if(httpResult.isSuccess()){
                    String strData = (String)httpResult.getHttpSession().getResponseData();
                    BaseJsonResponse response = new BaseJsonResponse(strData);
                    if(response.getCode() == 1){
                        Toast.makeText(getContext(), Res.getString("payment_ok"), Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                        // The order is reported to DataCache with code 1 and action
                        // "action.payment" only on this success path, after finish has been
                        // requested.
                        DataCache.getInstance().setImportParamsCallBack(1, "action.payment", new String[]{DataCache.getInstance().importParams.order});
                    } else {
                        Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        getActivity().finish();

                    }
                } else {
                    if(httpResult.getHttpError() == HttpResult.HttpError.CANCEL){
                        getActivity().finish();
                    } else {
                        // Same retry rule as save: for example, times 3 fails, calls consume(2),
                        // then consume(1), and a third failure finishes the page.
                        if(times > 1){
                            consume(times-1);
                        } else {
                            getActivity().finish();
                        }
                    }

                }
            }
        });
        httpApp.request(consume);

    }
}
