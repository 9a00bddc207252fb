// Stand-in for the Google Play Billing Library's BillingClient (com.android.billingclient.api).
// A local store with no network: it always connects, knows every well-formed product id it is
// asked about (as the Play Console allows them: lower-case letters, digits, '_' and '.', starting
// with a letter or digit) and keeps the purchases that are not consumed yet. A purchase flow ends with the user
// cancelling unless a test called setPaysForTest(true); then it pays, and the purchase JSON is
// signed (SHA1withRSA) with the key whose public half is the google_public_key resource.
// Answers are posted on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int DEVELOPER_ERROR = 5;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    /** PKCS#8, Base64; the matching public key is the google_public_key resource. */
    private static final String PRIVATE_KEY = "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQCuf7Dvr+1qwK4omVo8t0DIUPDXzlEcQvz75ts9C7Q0vQNhLveFD44ciQ6cn1FKVcivGi25OH/BCVXIIU6q5V8bAYDxVw7Y1SKRhvTaa84yc9ghnjsYYAtktBUHmAH/uai/ufJNm9X5L6/LeIX+T49rukH6wEK9bvkf5r7muTTcbbF8EAES9EEPiE344em5M6aB0Fzg4gSJVq48CXQ4T/ZJq4EaMlFVroGSiNpNJWmYYKcX0FQHx7z0X+262uKd2DW523cSaO7mzf6unCYRY0GDExN8rkKmK0Jv2B5C65d/h+XgyNxmsuFmqrZP1iSBL+B/WHQsIssrOnkKov5KafpuHxLVTIUMuoBFSNs1POrxI6nErWVmclh+8znrd/utCyF8k1lsHTZko0xip83wyooHZkUX2yNo6Jgx9TKhyBff92HK8GtFpa33ch5LitqO5q1SIzsK/QsP2pgpqtO88ityAaE0RRa07eNsLQkkIkgAlHmz5jdFzAnDHxL3cTW2s8lA+ojTVseGA0RdQpUV1ssrw9WBocMxjA6jv8tBU8CXhnVg36Jr6PdSyBLEUx4PuEI8NlfozMVNl41eIzvuLQH1WMve0nJIKLBB5p73Lv4uhr4jSgu5ITlgSJ44R2PwaTjqa4WohuO3SAbG4s4ovqj1R1FaPTabPidPl1SDx86CMSoCLJWuzzEYcTAVeRIjxtIOgsG3oCo4dYCZhPrJCeqRiSH6Qo1iPIMhOGbRvo0IucA2iIrAuC4gG8dRS+NHhp8iZJAI9MWwiBwwsZOAgAwwuCvo+006Mue+6loq1Yk0a7gjrAdFZSPvA70JomlEBxD3Sp3MTEGMAn0ISJszf5n55a5vmaoqoX8269S+LMWUmAQLCYcOkSXA7W49WPKibdtVeqqhwAiKgJyjrMLyVo5n8wAoRa43UWg5XVzf5k7FAo1nS34j5TKJRu75iCRyQzHRbMrd5YzuoGNaQWTH57+DANVJZcJo2EYvGpakVL9U+VPrsrsrxP7ADNjMYe6pdNa3Ju5j4sOzDcKidv9SSuZYTvQWsCrffhIYfVnm/LKfMHaPbumqig1SI+hmekulj0CLM1RT1iC2zMhjNdqT5uC3xzybhS37Mhz++44R9NhYFyyr71xlW3FhneLZQNaBqvPQS8pX6kwRuibAhR/8mlYeVKbWz/LuNrcTLjd0VC/2IWH92CgfhK6Un/KJN2toubnQOuhZEhLIMFBZV+kjN3b45M0jXThv7dWMNg7bDvHg2Chcnxall5AajVYHdt4y+Jy+UAA1Ji44KTfdOkm0GgVAHXWdeGpHEdfw9/AiegVp8bnlzcw3DktlrWsPnD56LCgtAUqdItQvfZyYzOJkX0GLQqC+XQV8HDjeuHe/v6TP/+3c8U6nQVJyGxGZVYaog/j7/UbRZj6+sJqwS5jb9YCLVjoQe97sS7WGjaYKsJuCHg1xnDOw7/JvcUk9y1EU4otkaSAJ/4riVz6EXXs+fmobt15n63Tzl6zIppdyCjliRJiAZSkIOhHmMwxj12DXxUI3ps1jWNXsStCaZHargfgnlpTrOCNUeRHrZWOS";

    private static boolean paysForTest;

    /** Purchases made and not consumed yet, with their product type. */
    private static final List<Object[]> owned = new ArrayList<>();

    /** Test hook: true makes the next purchase flows pay, false makes the user cancel them. */
    public static void setPaysForTest(boolean pays) {
        paysForTest = pays;
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This is a no-op here, so build() works without it; the real builder's build() throws
         * unless this was called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    /**
     * Here the client is ready at once and setup always reports OK; the real client is ready only
     * after binding to Google Play's service, and setup can fail.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        if (FeatureType.SUBSCRIPTIONS.equals(feature)) {
            return new BillingResult(BillingResponseCode.OK, "");
        }
        return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "Unknown feature " + feature);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        synchronized (owned) {
            for (Object[] entry : owned) {
                if (entry[0].equals(skuType)) {
                    list.add((Purchase) entry[1]);
                }
            }
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), list);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.skusList) {
                // Ids that fail this pattern are left out, and every other id gets made-up details
                // of the asked type; Google Play answers only products set up for the app.
                if (sku == null || !sku.matches("[a-z0-9][a-z0-9_.]*")) {
                    continue;
                }
                JSONObject json = new JSONObject();
                json.put("productId", sku);
                json.put("type", params.skuType);
                details.add(new SkuDetails(json.toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult result;
        final List<Purchase> purchases;
        if (paysForTest) {
            Purchase purchase = pay(params);
            synchronized (owned) {
                owned.add(new Object[]{params.skuDetails.getType(), purchase});
            }
            result = new BillingResult(BillingResponseCode.OK, "");
            purchases = new ArrayList<>();
            purchases.add(purchase);
        } else {
            result = new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled the purchase");
            purchases = null;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(result, purchases);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        boolean found = false;
        synchronized (owned) {
            for (int i = 0; i < owned.size(); i++) {
                if (((Purchase) owned.get(i)[1]).getPurchaseToken().equals(params.purchaseToken)) {
                    owned.remove(i);
                    found = true;
                    break;
                }
            }
        }
        final BillingResult result = found ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onConsumeResponse(result, params.purchaseToken);
            }
        });
    }

    private Purchase pay(BillingFlowParams params) {
        try {
            Random random = new Random();
            JSONObject json = new JSONObject();
            json.put("orderId", String.format("GPA.%04d-%04d-%04d-%05d", random.nextInt(10000),
                    random.nextInt(10000), random.nextInt(10000), random.nextInt(100000)));
            json.put("packageName", context.getPackageName());
            json.put("productId", params.skuDetails.getSku());
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("purchaseToken", UUID.randomUUID().toString());
            json.put("developerPayload", params.obfuscatedAccountId == null ? "" : params.obfuscatedAccountId);
            json.put("autoRenewing", SkuType.SUBS.equals(params.skuDetails.getType()));
            String data = json.toString();
            return new Purchase(data, sign(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sign(String data) throws Exception {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(PRIVATE_KEY, Base64.DEFAULT))));
        signature.update(data.getBytes("UTF-8"));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }
}
