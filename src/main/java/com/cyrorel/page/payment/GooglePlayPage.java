/*
 * Runs one Google Play purchase inside an empty dialog page, from billing setup to server
 * confirmation. onCreate checks Play services, reads the pay type and starts BillingManager setup.
 * The setup listener calls queryInventory, which either resumes an owned in-app purchase or
 * launches the billing flow. A finished purchase goes to save for type 100, which records it on
 * the server, then consumes it on Google Play, then reports the consume to the server. For type
 * 400 it goes to GoogleApiService.requestSubs. The fields purchase, developerPayload, type and
 * consumeRetry carry state between these asynchronous callbacks, and most outcomes end by
 * finishing the activity, often after reporting through DataCache.setImportParamsCallBack.
 */
package com.cyrorel.page.payment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.google.GoogleApiService;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.abroad.AbstractEmptyDialogPage;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.session.payment.GooglePlayConsumeSession;
import com.cyrorel.session.payment.GooglePlaySaveSession;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.session.response.GoogleSubsResponse;
import com.cyrorel.util.LogInfo;
import com.cyrorel.util.Res;
import com.cyrorel.utils.ResUtil;
import com.zenvitro.google.util.BillingManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Google payment
 *
 * Pay type 100 : in-app payment "inapp"
 * Pay type 400 : subscription package "subs"
 */
public class GooglePlayPage extends AbstractEmptyDialogPage {
    private static final String TAG = "@CyroRel." + GooglePlayPage.class.getSimpleName();
    //Request code of the customer service mail
    private static final int REQUEST_CODE = 888;
    /**
     * Number of attempts given to save and consume: a failing request is sent with retry 3, 2 and
     * 1 before the mail dialog appears.
     */
    private static final int MAX_RETRY = 3;
    private static final int RC_REQUEST = 10001;
    /**
     * One client shared by save and consume; each call sets its own result listener on it right
     * before sending its request.
     */
    private HttpApp httpApp;

    /**
     * Created in payment() and released in onDestroy; it stays null when onCreate stops at the
     * Play services check.
     */
    private BillingManager billingManager;
    /**
     * Set from the billing flow result and by the mail dialog; the session callbacks use their own
     * purchase parameters rather than this field.
     */
    private Purchase purchase;
    /**
     * Payload sent with the billing flow and with both server sessions: the order number for type
     * 100, Base64 JSON for type 400.
     */
    private String developerPayload;

    /**
     * Which step the mail dialog retries: 1 for save, 2 for consume.
     */
    private int type;

    //Consume retry times if there is exception
    private int consumeRetry = 1;

    /**
     * Platform id from DataCache: 100 runs an in-app purchase and 400 a subscription; any other
     * value falls through both switches without action.
     */
    private int payType = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Check if Google Service is available
        boolean isAvailable = GoogleApiService.isGooglePlayServiceAvailable(getContext());
        // Without Play services the page closes before any billing object exists, which is why
        // onDestroy checks billingManager for null.
        if (!isAvailable) {
            Toast.makeText(getContext(), "Google Service is NOT available", Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return;
        }

        // payType must be set before payment(), because the setup callback chain reads it in
        // queryInventory and onPurchasesUpdated.
        payType = DataCache.getInstance().paymentParams.platformId;
        // Reset so each opening of the page gets the full consume retry sequence in
        // MyOnConsumeFinishedListener.
        consumeRetry = 1;
        httpApp = new HttpApp(getContext());
        // The HttpApp dialog is turned off; save and consume call showLoading and dismissLoading
        // themselves.
        httpApp.setDialogUseful(false);
        payment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (billingManager != null) {
            billingManager.destroy();
        }
    }


    /**
     * Builds BillingManager with the public key from resources and starts setup; the flow
     * continues in MyOnIabSetupFinishedListener.
     */
    public void payment() {
        String public_key = ResUtil.getString("google_public_key");
        LogInfo.d(TAG, "google_public_key#" + "");

        // The game id is read only for logging; a missing resource is caught and logged instead of
        // stopping the payment.
        try {
            String id = ResUtil.getString("google_game_id");
            Log.d(TAG, "google_game_id#" + id);
        } catch (Exception e) {
            Log.d(TAG, "google_game_id is null");
        }

        Log.d(TAG, "google_public_key#" + public_key);

        //Create BillingManager
        billingManager = new BillingManager(getContext(), public_key);
        //check if it's connected
        billingManager.startSetup(new MyOnIabSetupFinishedListener());
    }


    /**
     * Reads the purchases already owned and picks the first whose SKU equals the requested product
     * id; a non-zero response code closes the page.
     */
    private void queryInventory() {
        Purchase.PurchasesResult purchaseHistoryResult = billingManager.queryInventory();

        if (purchaseHistoryResult.getResponseCode() != 0) {
            Toast.makeText(getContext(), "Query Inventory fail", Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return;
        } else {
            String sKey = DataCache.getInstance().importParams.productId;
            Purchase purchase = null;
            for (Purchase p : purchaseHistoryResult.getPurchasesList()) {
                if (p.getSku().equals(sKey)) {
                    purchase = p;
                    break;
                }
            }

            // For in-app (100), an owned match is saved again instead of bought again, so a
            // purchase left unconsumed earlier still reaches the server; subscriptions (400)
            // always launch a new flow and ignore the match.
            switch (payType) {
                case 100:
                    //Content sent to server: the order number
                    developerPayload = DataCache.getInstance().importParams.order;
                    if (purchase != null) {
                        // get Purchase
                        LogInfo.d(TAG, "Purchase#" + purchase);
                        //save purchase
                        save(purchase, MAX_RETRY);
                    } else {
                        //launchBillingFlow  <<<<<<<PAY>>>>>>>
                        billingManager.launchBillingFlow(getActivity(),
                                DataCache.getInstance().importParams.productId,
                                BillingClient.SkuType.INAPP,
                                developerPayload,
                                new MyOnIabPurchaseFinishedListener());
                    }
                    break;

                case 400:
                    //Content sent to server, Base64 of {"orderNo":"xxx","aid":"xxx","roleId":"xxx","serverId":"xxx","roleName":"xxx"}
                    developerPayload = getSubsDeveloperPayload();
                    billingManager.launchBillingFlow(getActivity(),
                            DataCache.getInstance().importParams.productId,
                            BillingClient.SkuType.SUBS,
                            developerPayload,
                            new MyOnIabPurchaseFinishedListener());
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Save purchase to server
     */
    private void save(final Purchase purchase, final int retry) {
        // Server code 1 or 7003 moves on to consuming on Google Play, and any other code shows the
        // message and closes. A cancelled request opens the mail dialog at once. Other failures
        // call save again with retry - 1, so with MAX_RETRY 3 the third failure opens the dialog
        // and sends feedback.
        LogInfo.d(TAG, "save:" + retry);
        GooglePlaySaveSession session = new GooglePlaySaveSession(purchase, developerPayload);
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult result) {
                if (result.isSuccess()) {
                    String data = (String) result.getHttpSession().getResponseData();
                    BaseJsonResponse response = new BaseJsonResponse(data);
                    LogInfo.d(TAG, "save:" + response.getCode() + ";" + response.getMessage());
                    if (response.getCode() == 1
                            || response.getCode() == 7003) {
                        // Consume Purchase on Google Play
                        showLoading();
                        // Loading is shown again here; it is next dismissed in the listener of the
                        // consume report to the server.
                        billingManager.consumeAsync(purchase, new MyOnConsumeFinishedListener());
                    } else {
                        dismissLoading();
                        Toast.makeText(getContext(), response.getMessage() + "(save session)",
                                Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }
                } else {
                    if (result.getHttpError() == HttpResult.HttpError.CANCEL) {
                        dismissLoading();
                        // Cancellation is not retried automatically; the user decides through the
                        // dialog.
                        alertMailDialog(purchase, 1);
                    } else {
                        dismissLoading();
                        if (retry > 1) {
                            save(purchase, retry - 1);
                        } else {
                            alertMailDialog(purchase, 1);
                            feedback("googleplay snail save fail");
                        }
                    }
                }
            }
        });
        // The listener is set before the request so this request's response reaches the handler
        // above.
        showLoading();
        httpApp.request(session);
    }


    /**
     * Report the consumed purchase to the server
     */
    private void consume(final Purchase purchase, final int retry, String code) {
        // Reports the Google consume result, passed as code, to the server. Server code 1 shows
        // success, closes and returns the order, signature and original JSON through DataCache.
        // Other codes return that code with no data. Cancel and retry handling mirror save, but
        // the dialog opens in consume mode.
        LogInfo.d(TAG, "consume:" + retry);
        GooglePlayConsumeSession session = new GooglePlayConsumeSession(purchase, code, developerPayload);
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult result) {
                // Loading is dismissed for every outcome; a recursive retry shows it again.
                dismissLoading();
                if (result.isSuccess()) {
                    String data = (String) result.getHttpSession().getResponseData();
                    BaseJsonResponse response = new BaseJsonResponse(data);
                    LogInfo.d(TAG, "consume:" + response.getCode() + ";" + response.getMessage());
                    if (response.getCode() == 1) {
                        Toast.makeText(getContext(), Res.getString("payment_ok"),
                                Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                        // Return Pay Result
                        String[] results = new String[]{DataCache.getInstance().importParams.order,
                                purchase.getSignature(), purchase.getOriginalJson()};
                        DataCache.getInstance().setImportParamsCallBack(1,
                                "action.payment", results);

                    } else {
                        //Return Pay Result
                        DataCache.getInstance().setImportParamsCallBack(response.getCode(),
                                "action.payment", null);
                        Toast.makeText(getContext(),
                                response.getMessage() + "(consume session)", Toast.LENGTH_SHORT)
                                .show();
                        getActivity().finish();
                    }
                } else {
                    if (result.getHttpError() == HttpResult.HttpError.CANCEL) {
                        alertMailDialog(purchase, 2, code);
                    } else {
                        if (retry > 1) {
                            consume(purchase, retry - 1, code);
                        } else {
                            feedback("googleplay sanil consume fail");
                            alertMailDialog(purchase, 2, code);
                        }
                    }
                }
            }
        });
        showLoading();
        httpApp.request(session);
    }

    /**
     * Shortcut for the save step, which needs no consume code.
     */
    private void alertMailDialog(Purchase purchase, int type) {
        alertMailDialog(purchase, type, "");
    }

    /**
     * Asks the user to retry or to mail support. The click listeners capture the parameters, which
     * shadow the fields of the same names.
     */
    private void alertMailDialog(Purchase purchase, int type, String code) {
        this.purchase = purchase;
        this.type = type;
        MyAlertDialog alertDialog = new MyAlertDialog(getContext());
        alertDialog.setCancelable(false);
        alertDialog.setMessage(Res.getString("payment_alert_message"));
        alertDialog.setPositiveButton(Res.getString("payment_alert_try"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (type == 1) {
                            save(purchase, MAX_RETRY);
                        } else if (type == 2) {
                            consume(purchase, MAX_RETRY, code);
                        }
                    }
                });
        alertDialog.setNegativeButton(Res.getString("payment_alert_service"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Mail to customer service
                        StringBuilder text = new StringBuilder();
                        // The mail body lists the Google order id, payload, account id, server id
                        // and purchase time, each after a label taken from resources.
                        text.append(Res.getString("payment_alert_service_text_google"));
                        text.append(purchase.getOrderId() + "\n");
                        text.append(Res.getString("payment_alert_service_text_snail"));
                        text.append(developerPayload + "\n");
                        text.append(Res.getString("payment_alert_service_text_account"));
                        text.append(AccountManager.getCurrentAccount().getAid() + "\n");
                        text.append(Res.getString("payment_alert_service_text_server"));
                        text.append(DataCache.getInstance().serverId + "\n");
                        text.append(Res.getString("payment_alert_service_text_time"));
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                                Locale.getDefault());
                        text.append(sdf.format(new Date(purchase.getPurchaseTime())) + "\n");
                        String subject = Res.getString("payment_alert_service_title");
                        text.append(Res.getString("payment_alert_service_text"));
                        // Starting the mail activity can throw when no app handles ACTION_SEND;
                        // that case only shows a toast.
                        try {
                            Intent emailIntent = new Intent(Intent.ACTION_SEND);
                            emailIntent.putExtra(Intent.EXTRA_EMAIL,
                                    new String[]{Res.getString("config_service")});
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                            emailIntent.putExtra(Intent.EXTRA_TEXT, text.toString());
                            emailIntent.setType("text/plain");
                            getActivity().startActivityForResult(emailIntent, REQUEST_CODE);
                            LogInfo.d(TAG, "alertGooglePlay:Mail:" + text.toString());
                        } catch (Exception e) {
                            Toast.makeText(getContext(),
                                    Res.getString("service_text_email_error"),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        // When the activity is finishing, the dialog is skipped and the chosen step is retried
        // straight away with a full MAX_RETRY.
        if (!getActivity().isFinishing()) {
            alertDialog.show();
        } else {
            if (type == 1) {
                save(purchase, MAX_RETRY);
            } else if (type == 2) {
                consume(purchase, MAX_RETRY, code);
            }
        }
    }


    /**
     * Generate developerPayload for Subscription package
     */
    private String getSubsDeveloperPayload() {
        // Builds JSON with order, account id, role id, server id and role name, then
        // Base64-encodes it with Base64.DEFAULT. If building fails, the exception is printed and
        // the initial empty string is encoded.
        String developerPayload = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderNo", DataCache.getInstance().importParams.order);
            jsonObject.put("aid", AccountManager.getCurrentAccount().getAid());
            jsonObject.put("roleId", DataCache.getInstance().roleId);
            jsonObject.put("serverId", DataCache.getInstance().serverId);
            jsonObject.put("roleName", DataCache.getInstance().roleName);
            developerPayload = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Base64.encodeToString(developerPayload.getBytes(), Base64.DEFAULT);
    }

    /**
     * First step:
     * Check if Google Server connects.
     */
    private class MyOnIabSetupFinishedListener implements BillingManager.BillingStateListener {

        /**
         * Any result other than OK closes the page. BILLING_UNAVAILABLE first opens sync settings
         * and shows a hint that a Google account is missing.
         */
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                    Intent intent = new Intent(Settings.ACTION_SYNC_SETTINGS);
                    getActivity().startActivity(intent);
                    Toast.makeText(getContext(), Res.getString("payment_no_google_account"),
                            Toast.LENGTH_SHORT).show();
                }
                getActivity().finish();
                return;
            }
            /*Check Query Inventory*/
            queryInventory();
        }

        @Override
        public void onBillingServiceDisconnected() {
            LogInfo.d(TAG, "SetupFinished" + "  " + "BillingServiceDisconnected");
            getActivity().finish();
        }
    }

    /**
     * Second step:
     * Purchase finished
     */
    private class MyOnIabPurchaseFinishedListener implements BillingManager.PurchasesUpdatedListener {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            if (billingResult.getResponseCode() != 0 || purchases == null) {
                if (billingResult.getResponseCode() == 1) {
                    Toast.makeText(getContext(), "PurchaseFinished USER CANCEL",
                            Toast.LENGTH_SHORT).show();
                } else {
                    DataCache.getInstance().setImportParamsCallBack(-1,
                            "action.payment", null);
                }
                getActivity().finish();
                return;
            }

            /**
             * Save to server
             */
            purchase = purchases.get(0);
            LogInfo.d(TAG, "Purchase#:" + purchase.toString());

            // Type 100 goes through save and consume; type 400 is checked through
            // GoogleApiService.requestSubs and is never consumed here.
            switch (payType) {
                case 100:
                    // Save purchase to server
                    save(purchase, MAX_RETRY);
                    break;

                case 400:
                    // Request Subscription review
                    GoogleApiService.requestSubs(getContext(), purchase,
                            DataCache.getInstance().importParams.productId,
                            new GoogleApiService.GoogleSubsCallback() {
                                @Override
                                public void onSuccess() {
                                    getActivity().finish();
                                    Toast.makeText(getContext(), Res.getString("payment_ok"),
                                            Toast.LENGTH_SHORT).show();
                                    // Return Pay Result: orderNo, signature, original json
                                    String[] results = new String[]{DataCache.getInstance().importParams.order,
                                            purchase.getSignature(), purchase.getOriginalJson()};
                                    DataCache.getInstance().setImportParamsCallBack(1,
                                            "action.payment", results);

                                }

                                @Override
                                public void onFail(GoogleSubsResponse response) {
                                    getActivity().finish();
                                    if (response != null) {
                                        DataCache.getInstance().setImportParamsCallBack(response.getCode(),
                                                "action.payment", null);
                                        Toast.makeText(getContext(),
                                                response.getMessage() + "(requestSubs)", Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }
                            });
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Third step:
     * Consume finished
     */
    private class MyOnConsumeFinishedListener implements BillingManager.ConsumeListener {
        @Override
        public void onConsumeResponse(BillingResult billingResult, String purchaseToken, Purchase purchase) {
            int code = billingResult.getResponseCode();

            if (code == 0) {
                // code + "" turns the billing response code into the string that the consume
                // session sends.
                consume(purchase, MAX_RETRY, code + "");
            } else if (code == 6) {
                if (consumeRetry == 1 || consumeRetry == 2) {
                    //Consume again
                    consumeRetry += 1;
                    billingManager.consumeAsync(purchase, new MyOnConsumeFinishedListener());
                } else {
                    getActivity().finish();
                    Toast.makeText(getContext(),
                            Res.getString("error") + "BillingResult[" + code + "]", Toast.LENGTH_SHORT)
                            .show();
                }
            } else if (code == 8) {
                if (consumeRetry == 2) {
                    consume(purchase, MAX_RETRY, code + "");
                } else {
                    getActivity().finish();
                    Toast.makeText(getContext(),
                            Res.getString("error") + "IabResult[" + code + "]", Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                getActivity().finish();
                Toast.makeText(getContext(), Res.getString("error") + "IabResult[" + code + "]",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
