/*
 * Wraps a Play Billing BillingClient for in-app products and subscriptions. The constructor builds
 * the client with this object as its purchase listener, and startSetup must connect it before
 * queries, billing flows or consumption are used. launchBillingFlow stores the caller's listener
 * in a field, fetches the single SKU's details asynchronously and then launches the purchase.
 * BillingClient later reports the outcome to onPurchasesUpdated, which forwards it to that stored
 * listener. handlePurchase checks a purchase's signature against the key given at construction,
 * and consumeAsync consumes an in-app purchase by its token.
 */
package com.zenvitro.google.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class BillingManager implements com.android.billingclient.api.PurchasesUpdatedListener {
    private static final String TAG = BillingManager.class.getSimpleName();

    void logError(String msg) {
       Log.e(TAG,  "In-app billing error: " + msg);
    }

    /**
     * The application context keeps the client from holding an activity; pending purchases are
     * enabled because the library requires it before build.
     */
    public BillingManager(Context con, String base64PublicKey) {
        this.base64PublicKey = base64PublicKey;
        mBillingClient = BillingClient.newBuilder(con.getApplicationContext()).setListener(this).enablePendingPurchases().build();
    }

    public void startSetup(final BillingStateListener billingStateListener) {
        // A null listener is logged and no connection is started.
        if (billingStateListener == null) {
            logError("BillingStateListener is null");
            return;
        }

        // Both callbacks are relayed unchanged; this class does not reconnect after a disconnect,
        // so that is left to the listener.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                billingStateListener.onBillingSetupFinished(billingResult);
            }

            @Override
            public void onBillingServiceDisconnected() {
                billingStateListener.onBillingServiceDisconnected();
            }
        });
    }

    // A V V V V V V V V V V V V V V V V V V V V V V V V V V V V V V V V V V V V V V V
    // A                     Billing and purchase flows                                 A
    // A V V V V V V V V V V V V V V V V V V V V V V V V V V V V V V V V V V V V V V V

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Updates that arrive before any launchBillingFlow call find the field null and are
        // dropped.
        if (purchasesUpdatedListener != null) {
            purchasesUpdatedListener.onPurchasesUpdated(result, purchases);
        }
    }

    /**
     * Returns true only when the signature verifies; the purchase is neither acknowledged nor
     * consumed here.
     */
    public boolean handlePurchase(Purchase purchase) {

        // 在本地验证购买签名

        if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
            logError(String.format("Got a purchase: %s : but signature is bad. Skipping...", purchase));
            return false;
        }
        logError( "Got a verified purchase: " + purchase);
        return true;

    }

    /** Verifies the signature for a purchase. */
    private boolean verifyValidSignature(String signedData, String signature) {
        // Delegates to Security.verifyPurchase with the key stored at construction.
        return Security.verifyPurchase(base64PublicKey, signedData, signature);
    }

    /**
     * A failed in-app query is returned as is. When subscriptions are supported and their query
     * succeeds, they are appended to the in-app list: for example, 2 in-app plus 1 subscription
     * returns 3. A failed subscription query returns its own result in place of the in-app one.
     */
    public  Purchase.PurchasesResult queryInventory() {
        Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (purchasesResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            logError("queryPurchases() got an error response code: " + purchasesResult.getResponseCode());
            return purchasesResult;
        }
        if (areSubscriptionsSupported()) {
            Purchase.PurchasesResult subscriptionResult = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);

            logError(String.format("Querying subscriptions result code: %s Purchases size: %s", subscriptionResult.getResponseCode(), subscriptionResult.getPurchasesList().size()));

            if (subscriptionResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                purchasesResult.getPurchasesList().addAll(subscriptionResult.getPurchasesList());
            } else {
                logError("Got an error response trying to query subscription purchases");
                return subscriptionResult;
            }
        } else if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            logError("Skipped subscription purchases query since they are not supported");
        }

        return purchasesResult;
    }

    /**
     * True only for an OK response; any other code is logged and yields false.
     */
    private boolean areSubscriptionsSupported() {
        BillingResult result = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            logError("areSubscriptionsSupported() got an error response: " + result.getResponseCode());
        }
        return result.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Launch the billing flow. This will launch an external Activity for a result, so it requires
     * an Activity reference.
     *
     * @param activity the activity to use as a starting point
     * @param sku for creating a purchase
     * @param skuType either SkuType.INAPP for an in-app product or SkuType.SUBS for a subscription.
     */

    public void launchBillingFlow(final Activity activity, final String sku, final  String skuType,final String developerPayload, PurchasesUpdatedListener purchasesUpdatedListener) {
        // Replaced on every call, so only the most recent caller's listener receives
        // onPurchasesUpdated.
        this.purchasesUpdatedListener = purchasesUpdatedListener;
        final List<String> moreSkus = new ArrayList<>();
        moreSkus.add(sku);
        // Details are fetched for a one-element list holding just this SKU.
        querySkuDetailsAsync( moreSkus, skuType, new BillingManager.SkuDetailsListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetails) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // An OK response with no details, such as for an unknown SKU, is reported like
                    // an error, with null purchases.
                    if (skuDetails == null || skuDetails.isEmpty()) {
                        purchasesUpdatedListener.onPurchasesUpdated(billingResult, null);
                    } else {
                        final SkuDetails skuDetail = skuDetails.get(0);
                        BillingFlowParams.Builder billingBuilder = BillingFlowParams.newBuilder();
                        billingBuilder.setObfuscatedAccountId(developerPayload).setSkuDetails(skuDetail);
                        mBillingClient.launchBillingFlow(activity, billingBuilder.build());
                    }
                } else {
                    purchasesUpdatedListener.onPurchasesUpdated(billingResult, null);
                }
            }
        });
    }

    /** 异步消耗一个购买项目。只使用此方法处理 in-app products. */
    public void consumeAsync(final Purchase purchase, final ConsumeListener consumeListener) {

        // A null listener means nothing is consumed.
        if (consumeListener == null) {
            logError("ConsumeListener is null");
            return;
        }

        // Consumption is keyed by purchase token; the original purchase is handed back in the
        // callback so the caller can match it.
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

        mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                consumeListener.onConsumeResponse(billingResult, purchaseToken, purchase);
            }
        });
    }

    public void querySkuDetailsAsync(List<String> skuList, String skuType, final SkuDetailsListener listener) {

        // A null listener means no query is sent.
        if (listener == null) {
            logError("SkuDetailsListener is null");
            return;
        }

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(skuType);
        mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                listener.onSkuDetailsResponse(billingResult, skuDetailsList);
            }
        });
    }

    /**
     * 清理资源。
     */
    public void destroy() {
        logError("Destroying the manager.");
        // The connection is ended and the client dropped only when it is ready; a client that is
        // not ready is kept.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
    }

    public interface BillingStateListener {
        void onBillingSetupFinished(BillingResult result);
        void onBillingServiceDisconnected();
    }

    public interface SkuDetailsListener {
        void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetails);
    }

    public interface ConsumeListener {
        void onConsumeResponse(BillingResult billingResult, String purchaseToken, Purchase purchase);
    }

    /**
     * Set by launchBillingFlow and read by onPurchasesUpdated; null until the first flow.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener;

    /**
     * Passed to every signature check made through verifyValidSignature.
     */
    private String base64PublicKey;

    /**
     * Built in the constructor and set to null by destroy when the client was ready.
     */
    private BillingClient mBillingClient;
}
