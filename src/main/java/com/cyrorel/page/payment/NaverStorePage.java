/*
 * Handles a purchase through the NAVER APPSTORE in-app billing helper and confirms it with the
 * game server. Once the helper has initialised, purchases already held are sent to the server
 * first. A new payment for the cached product and order is requested only when none exist. Each
 * purchase then goes through the same chain: server save, store consume through consumeAsync, and
 * server consume, after which the order is reported through DataCache. The listener fields wire
 * this chain together and share one httpApp, and the early ones check niapHelper for null because
 * onDestroy terminates and clears it.
 */
package com.cyrorel.page.payment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.naver.android.appstore.iap.NIAPHelper;
import com.naver.android.appstore.iap.NIAPHelperErrorType;
import com.naver.android.appstore.iap.Purchase;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.abroad.AbstractEmptyDialogPage;
import com.cyrorel.session.payment.NaverConsumeSession;
import com.cyrorel.session.payment.NaverSaveSession;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.Res;
import com.cyrorel.utils.ResUtil;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

public class NaverStorePage extends AbstractEmptyDialogPage {
    private static final String TAG = "@CyroRel." + NaverStorePage.class.getSimpleName();

    /**
     * The attempt budget for each save or consume request, counting the first try, so at most
     * three requests go out per step.
     */
    private static final int MAX_RETRY = 3;

    private HttpApp httpApp;

    private NIAPHelper niapHelper;
    /**
     * Passed to requestPayment as the request code for the store's payment screen.
     */
    private final static int REQUEST_CODE = 888;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpApp = new HttpApp(getContext());
        //initialize helper from PublicKey
        niapHelper = new NIAPHelper(getContext(), ResUtil.getString("naver_public_key"));
        // Initialisation is asynchronous. The purchase flow begins only in
        // myOnInitializeFinishedListener.onSuccess, never directly from onCreate.
        niapHelper.initialize(myOnInitializeFinishedListener);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The helper may have been cleared by onDestroy or left uninitialised. It is rebuilt and
        // initialised as needed, and a successful initialise starts the purchase lookup again.
        if(niapHelper == null)
            niapHelper = new NIAPHelper(getContext(), ResUtil.getString("naver_public_key"));
        if(!niapHelper.isInitialized())
            niapHelper.initialize(myOnInitializeFinishedListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (niapHelper != null) {
            // Nulling the helper after terminate is what lets the pending listeners detect a
            // destroyed page and return early.
            niapHelper.terminate();
            niapHelper = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (niapHelper == null)
            return;

        // handleActivityResult returns false when the result is not one the helper handles, and
        // only then is the result passed on to super.
        if (!niapHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sends the purchase to the server. Code 1 moves on to consumeAsync with the store, and any
     * other code shows the server message and finishes. An HTTP CANCEL error finishes without
     * retry. Other errors retry while times is above 1, so MAX_RETRY gives requests with 3, 2 and
     * 1 before giving up.
     */
    private void save(final Purchase purchase, final int times){
        Log.d(TAG, "save:" + times);
        NaverSaveSession naverSaveSession = new NaverSaveSession(purchase);
        // This replaces whatever listener the previous save or consume call left on the shared
        // httpApp.
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult result) {
                if (result.isSuccess()) {   // http请求成功
                    String resp = (String) result.getHttpSession().getResponseData();
                    BaseJsonResponse response = new BaseJsonResponse(resp);
                    if (response.getCode() == 1) {
                        niapHelper.consumeAsync(purchase, myConsumeListener);
                    } else {
                        Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }
                } else { //響應失敗
                    if(result.getHttpError() == HttpResult.HttpError.CANCEL){
                        getActivity().finish();
                    }else if(times > 1){
                        save(purchase, times - 1);
                    }else{
                        getActivity().finish();
                    }
                }
            }
        });
        httpApp.request(naverSaveSession);
    }

    /**
     * This is the final server step, run after the store has consumed the purchase. Code 1 shows
     * payment_ok, finishes, and reports the cached order through DataCache; any other code shows
     * the server message and finishes. Retries follow the same CANCEL and times rules as save.
     */
    private void consume(final Purchase purchase, final int times){
        Log.d(TAG, "consume:" + times);
        NaverConsumeSession naverConsumeSession = new NaverConsumeSession(purchase);
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult result) {
                if (result.isSuccess()) {   // http请求成功
                    String resp = (String) result.getHttpSession().getResponseData();
                    BaseJsonResponse response = new BaseJsonResponse(resp);
                    if (response.getCode() == 1) {
                        Toast.makeText(getContext(), Res.getString("payment_ok"), Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                        DataCache.getInstance().setImportParamsCallBack(1, "action.payment", new String[]{DataCache.getInstance().importParams.order});
                    } else {
                        Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }
                } else { //響應失敗
                    if(result.getHttpError() == HttpResult.HttpError.CANCEL){
                        getActivity().finish();
                    }else if(times > 1){
                        consume(purchase, times - 1);
                    }else{
                        getActivity().finish();
                    }
                }
            }
        });
        httpApp.request(naverConsumeSession);
    }

    /**
     * Started by initialize in onCreate or onRestart. On success it looks up held purchases, and
     * on failure it either sends the user to the store app or shows an alert.
     */
    private NIAPHelper.OnInitializeFinishedListener myOnInitializeFinishedListener =
            new NIAPHelper.OnInitializeFinishedListener() {
                @Override
                public void onSuccess() {
                    if (niapHelper == null) return;

                    // Held purchases are fetched before any new payment, so unsettled ones are
                    // pushed through the server chain first.
                    niapHelper.getPurchasesAsync(myGetPurchasesListener);
                }

                @Override
                public void onFail(NIAPHelperErrorType errorType) {
                    // Install or Update NAVER APPSTORE.
                    if (errorType == NIAPHelperErrorType.NEED_INSTALL_OR_UPDATE_APPSTORE) {
                        // The user is sent to install or update the store app. The page is not
                        // finished on this branch.
                        niapHelper.updateOrInstallAppstore(getActivity());
                    } else {
                        complain("NIAPHelper initialize failed", errorType);
                    }
                }
            };

    private NIAPHelper.GetPurchasesListener myGetPurchasesListener =
            new NIAPHelper.GetPurchasesListener() {
                @Override
                public void onSuccess(List<Purchase> purchaseList) {
                    // The page may have been destroyed meanwhile, so check the helper first.
                    if (niapHelper == null) return;

                    // Every held purchase gets its own save with a full retry budget.
                    // requestPayment runs only when the list is empty, using productId and order
                    // from DataCache.
                    if (purchaseList.size() > 0) {
                        Log.d(TAG, "purchases.size() > 0");
                        for (Purchase purchase : purchaseList) {
                            save(purchase, MAX_RETRY);
                        }
                    } else {
                        niapHelper.requestPayment(getActivity(), DataCache.getInstance().importParams.productId, DataCache.getInstance().importParams.order,
                                REQUEST_CODE, myRequestPaymentListener);
                    }
                }

                @Override
                public void onFail(NIAPHelperErrorType errorType) {
                    // Each failure type picks its own message. The activity is finished after the
                    // alert is raised in every case.
                    if (errorType == NIAPHelperErrorType.SIGNATURE_VERIFICATION_ERROR) {
                        complain("Purchase signature verification has been failed", errorType);
                    } else if (errorType == NIAPHelperErrorType.USER_NOT_LOGGED_IN){
                        complain("getPurchasesListener - Please login NAVER APPSTORE.", errorType);
                    } else {
                        complain("getPurchasesAsync failed", errorType);
                    }
                    getActivity().finish();
                }
            };

    /************************************* 구매 요청 ***********************************/
    private NIAPHelper.RequestPaymentListener myRequestPaymentListener =
            new NIAPHelper.RequestPaymentListener() {
                // Receives a completed payment from the store and returns early if the page was
                // destroyed meanwhile.
                @Override
                public void onSuccess(Purchase purchase) {
                    // The page may have been destroyed meanwhile, so check the helper first.
                    if (niapHelper == null) {
                        return;
                    }

                    // The purchase is checked locally against naver_public_key before the server
                    // hears of it. On a mismatch, only an alert is shown and nothing is saved.
                    if (!isValidSignature(purchase)) {
                        complain("Error has occurred while purchasing. Signature verification failed.");
                        return;
                    }

                    // save purchase in your server
                    save(purchase, MAX_RETRY);
                }

                @Override
                public void onFail(NIAPHelperErrorType errorType) {
                    // These error types each map to their own message. The activity finishes after
                    // any of them.
                    if (errorType == NIAPHelperErrorType.SIGNATURE_VERIFICATION_ERROR) {
                        complain("Purchase signature verification has been failed", errorType);
                    } else if(errorType == NIAPHelperErrorType.PURCHASE_PROCESS_NOT_WORKED){
                        complain("There is some problem on NAVER APPSTORE.", errorType);
                    } else if(errorType == NIAPHelperErrorType.NETWORK_ERROR){
                        complain("There is some network problem on purchasing. Please retry.", errorType);
                    } else if(errorType == NIAPHelperErrorType.PRODUCT_ALREADY_OWNED){
                        complain("You already owned same product.", errorType);
                    } else{
                        complain("requestPayment fail", errorType);
                    }
                    getActivity().finish();
                }

                @Override
                public void onCancel() {
                    // Purchase has been canceled
                    Toast.makeText(getContext(), "Purchase has been canceled.", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }
            };

    // Callback for when a consume is finished
    private NIAPHelper.ConsumeListener myConsumeListener =
            new NIAPHelper.ConsumeListener() {
                // The store has consumed the purchase, and the server step that follows gets a
                // fresh retry budget.
                @Override
                public void onSuccess(Purchase purchase) {
                    // consume purchase from your server
                    consume(purchase, MAX_RETRY);
                }

                @Override
                public void onFail(NIAPHelperErrorType errorType) {
                    // PRODUCT_NOT_OWNED gets its own message. Any consume failure finishes the
                    // activity.
                    if (errorType == NIAPHelperErrorType.PRODUCT_NOT_OWNED) {
                        complain("You don't have product.", errorType);
                    } else {
                        complain("consumeAsync failed", errorType);
                    }
                    getActivity().finish();
                }
            };

    /**
     * This form has no error type and prefixes "Error: ". For example, complain("x") shows "Error:
     * x error has occurred".
     */
    private void complain(String message) {
        String errorMsg = message + " error has occurred";
        Log.e(TAG, errorMsg);
        alert("Error: " + errorMsg);
    }

    private void complain(String message, NIAPHelperErrorType type) {
        // The helper's code and details go on a new line. For example, complain("consumeAsync
        // failed", type) logs and shows "consumeAsync failed error has occurred", then "code : "
        // with the type's error code and its details.
        String errorMsg = message + " error has occurred" + " \ncode : " + type.getErrorCode()
                + ", details : " + type.getErrorDetails();
        Log.e(TAG, errorMsg);
        alert(errorMsg);
    }

    private void alert(String message) {
        // With a null listener, the OK button just dismisses the dialog. Nothing is finished here,
        // so callers finish separately where they need to.
        new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setNeutralButton("OK", null)
                .create()
                .show();
    }

    /**
     * Verifies the Base64-decoded signature over the purchase's original JSON text using
     * SHA1withRSA and the naver_public_key resource. Any exception, such as a bad key, bad Base64
     * or a missing resource, is logged and yields false.
     */
    private boolean isValidSignature(Purchase purchase) {
        try {
            String signature = purchase.getSignature();
            String purchaseData = purchase.getOriginalPurchaseAsJsonText();

            PublicKey mKey = generatePublicKey(ResUtil.getString("naver_public_key"));
            Signature signatureAl = Signature.getInstance("SHA1withRSA");
            signatureAl.initVerify(mKey);
            // getBytes uses the platform default charset to turn the JSON text into the signed
            // bytes.
            signatureAl.update(purchaseData.getBytes());

            boolean result = signatureAl
                    .verify(Base64.decode(signature, Base64.DEFAULT));
            Log.d(TAG, "Signature Veryfied - " + result);
            return result;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return false;
        }
    }

    /**
     * Decodes a Base64 X.509 SubjectPublicKeyInfo into an RSA public key. Key-factory errors are
     * wrapped in a plain Exception, while malformed Base64 throws IllegalArgumentException from
     * decode before the try.
     */
    private PublicKey generatePublicKey(String encodedPublicKey) throws Exception {
        PublicKey key = null;
        byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
        X509EncodedKeySpec spec = new X509EncodedKeySpec(decodedKey);
        try {
            key = KeyFactory.getInstance("RSA").generatePublic(spec);
        } catch (GeneralSecurityException e) {
            throw new Exception("Fail to create public RSA key.", e);
        }
        return key;
    }
}
