/*
 * Drives a MyCard purchase in two server steps around the MyCard SDK payment screen. onCreate
 * prepares a non-cancelable loading dialog and the shared HttpApp. It then calls prePurchase,
 * which asks the server for an auth code and hands it to MyCardSDK. The SDK screen's outcome comes
 * back through onActivityResult. A completed payment shows the dialog and calls consume, which
 * confirms with the server, retries on connection errors, and reports the order through DataCache.
 * Other paths close the hosting activity.
 */
package com.cyrorel.page.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.abroad.AbstractEmptyDialogPage;
import com.cyrorel.session.payment.MyCardConsumeSession;
import com.cyrorel.session.payment.MyCardPrePurchaseSession;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.Res;
import com.cyrorel.utils.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.mycard.paymentsdk.MyCardSDK;
import tw.com.mycard.paymentsdk.baseLib.Config;

public class MyCardPage extends AbstractEmptyDialogPage {
    private static final String TAG = "@CyroRel." + MyCardPage.class.getSimpleName();

    private HttpApp httpApp;
    private Dialog dialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "requestCode=" + requestCode + ";resultCode=" + resultCode);

        // Only request code 9999 with RESULT_OK is parsed. Any other code, a cancel, a mismatched
        // result or a JSON parse error falls through to the finish at the end.
        if(requestCode == 9999) {
            switch (resultCode) {
                case Activity.RESULT_OK: {
                    try {
                        JSONObject jsonObject = new JSONObject(data.getStringExtra(Config.PaySDK_Result));

                        String returnCode = jsonObject.optString("returnCode");
                        String payResult = jsonObject.optString("payResult");

                        // Both fields must match: returnCode "1" with payResult "3" is the only
                        // pair that goes on to consume. The return skips the finish below, so the
                        // activity stays open while the server confirms.
                        if (returnCode.equals("1") && payResult.equals("3")) {
                            dialog.show();
                            // 3 is the attempt budget, so consume sends at most three requests
                            // when the connection keeps failing.
                            consume(3);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        getActivity().finish();
    }

    public void prePurchase(){
        Log.d(TAG, "prePurchase()");
        MyCardPrePurchaseSession myCardPrePurchaseSession = new MyCardPrePurchaseSession();
        // A separate HttpApp is built here. The setDialogUseful and setShowErrorToast calls made
        // on the field in onCreate are not made on this instance.
        HttpApp httpApp = new HttpApp(getContext());
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult result) {
                if (result.isSuccess()) {   // http请求成功
                    String resp = (String) result.getHttpSession().getResponseData();
                    MyCardPrePurchaseSession.Response response = new MyCardPrePurchaseSession.Response(resp);
                    // Code 1 carries the auth code for the SDK, which is started with the sandbox
                    // flag from DataCache. Any other code shows the server's message and closes
                    // the activity, and an HTTP failure closes it silently.
                    if (response.getCode() == 1) {
                        String authCode = response.getAuthCode();
                        Log.d(TAG, "authCode=" + authCode);
                        MyCardSDK myCardSDK = new MyCardSDK(getActivity());
                        myCardSDK.StartPayActivityForResult(DataCache.getInstance().isSandbox, authCode);
                    } else {
                        Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }
                } else { // 请求失败
                    getActivity().finish();
                }
            }
        });
        httpApp.request(myCardPrePurchaseSession);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = DialogUtil.createLoadDialog(getContext());
        dialog.setCancelable(false);
        httpApp = new HttpApp(getContext());
        // consume shows and dismisses the loading dialog and chooses its own error messages, so
        // the shared instance is told not to do either.
        httpApp.setDialogUseful(false);
        httpApp.setShowErrorToast(false);
        prePurchase();
    }

    /**
     * times counts the attempts still allowed, including this one. Each call replaces the listener
     * on the shared httpApp before sending a new MyCardConsumeSession.
     */
    public void consume(final int times){
        Log.d(TAG, "consume()");
        MyCardConsumeSession myCardConsumeSession = new MyCardConsumeSession();
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult result) {
                if (result.isSuccess()) {   // http请求成功
                    // On any HTTP success, the dialog is dismissed and the activity finished
                    // before the body is read. Server codes 1 and 7003 are both treated as paid;
                    // any other code shows the server message.
                    dialog.dismiss();
                    getActivity().finish();
                    String resp = (String) result.getHttpSession().getResponseData();
                    BaseJsonResponse response = new BaseJsonResponse(resp);
                    if (response.getCode() == 1 || response.getCode() == 7003) {
                        Toast.makeText(getContext(), Res.getString("payment_ok"), Toast.LENGTH_SHORT).show();
                        DataCache.getInstance().setImportParamsCallBack(1, "action.payment", new String[]{DataCache.getInstance().importParams.order});
                    } else {
                        Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else { //響應失敗
                    // Only connection failures and timeouts are retried. With times 3, the calls
                    // run with 3, 2 and 1, and a third failure reaches the else branch. Any other
                    // error ends the flow at once. getErrorMsg may return null, and then no toast
                    // is shown.
                    if((result.getHttpError() == HttpResult.HttpError.CONNECT_FAILED || result.getHttpError() == HttpResult.HttpError.CONNECT_TIME_OUT) && times > 1){
                        consume(times - 1);
                    }else{
                        dialog.dismiss();
                        getActivity().finish();
                        String msg = HttpApp.getErrorMsg(result);
                        if(msg != null){
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        httpApp.request(myCardConsumeSession);
    }
}
