// Stand-in for the ONE store in-app purchase SDK v5's PurchaseClient (com.onestore.iap.api).
// A local store with no network: it always connects and supports billing, and it keeps the
// purchases that are not consumed yet. launchPurchaseFlowAsync opens the store's purchase screen
// (PurchaseActivity) for a result; the app hands a RESULT_OK intent back through
// handlePurchaseData, which answers the purchase listener. On that screen the user cancels unless
// a test called setPaysForTest(true); then it pays, and the purchase JSON is signed (SHA1withRSA)
// with the key whose public half is the one_store_public_key resource. Other answers are posted
// on the main looper.
package com.onestore.iap.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

public class PurchaseClient {
    /** PKCS#8, Base64; the matching public key is the one_store_public_key resource. */
    private static final String PRIVATE_KEY = "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQDljTOLtV1qTT+weDHWaLFvP2melreBKQsHAePWNjBRG23IWrLX7NTq1YwUCdBZEDZ0xHjLkmXc/zDeF1ZlX47D6mEFB1YMHfTH5lJFrTl/O8eqRA36zrlE/APHSxtlIXZCRHbNXTLwkNbJ4rhcmn6WQ3ws1zg0A2n5RN968H6zgVt6VEniOTQTl4dh589H65XH9D+Z+4hPxOxEEvyG5cgmzA5Yr9y0bha1WATqbUulxG9x8kMVA8FqcbgXZGH5oNC3Jt0P8cTLeV7MaY54gPQwGKfsrPhGF6oGR8v84IkJkm9yeqa/vSPfqiy//bXPuliPtmVKEcXC/s5n+DXbjy2pAgMBAAECggEAR44dbEZryTAtU0gUWP6nmMMOnHXk2+k8W8HWELcxlobTUOoc57wWnuFUWga5IJoyL3HzKZoIELynsgNaVh1UdnPALH4d74cC/7EnIjseOjAbTFMMfIsmK3/Xea9K6dplb8DBu8B6mYy8t4/p4kvye8qrkZrBFU2fIim69Cq1hCSOhtRF/EcABdwj1pjLE1ThbhKVE+kD51BrKR3G23rkqjW9uP5hrAjB7J8lrQeonJPXyIKhsDog7GajB+kYL0Kl3x6aWic7qGn4oUgMP/IKS8l7/TO8vo0n8DB+YmzjxqwjGQJ75q3dUQejjMxb/DoZ4Xm4qDFbZl5UNf1XCpSbNQKBgQD10FT73g72xTGLblWDbjBgEbyKH9e4UEQahVv6nE3/NcJgYBAOBY92a5DQseIYJnTdGVH5ipUcKpe8qlo16pQev0KJZQCZXC3DK7DLA4QgNpLfb+3kxRINH3ubDzGd5QUVJwcjm8JFT/tniGe92LOl/SJptbhB/w+5Ajx5T3gq2wKBgQDvEFrMIs3RbUXyF7qGi4y1oYQSekBizz3SUJD89p0L1PNGTcj2yk6+S7HMBYzSek4gRSwoeQDrnjeMF4M/VwGAz7LI+bS1fta0KScrVzwh9WPZ+OV/XnZMxc9hH94IiLCrJOxKBXHAw2yy10WoqP5GdWkPyxxhS6NDNR4uaCE2ywKBgQCrMjPt0kKjtMSDsg0WYwiH7/JaVED+GdDEk7pyeKeNpZhBXMXxrgezVsjdv/WSEj5zue2wmMaufi99czsur7gHDfc+DzzykhNBCU2wpjs/4CI8QQzythmTUCja3iMVL2pxx+Od9h2//is+eO6fdqvvX7O24Zt5QzVlCVyqtCEh3wKBgDV9q1NR1kut76CjvpCsWOerJCoeQJnbVTHh5Q80/x7On0Bz1yuhSM07kqTb+Q5/X0vJLoA/0vzlgfhOqodZqHRyBMcDWHPj1ZaqPqFr+4B9r8Ht9yvwrveuqyBISR4Pt7gToutNHI7NK1043dVHOt35F3D5OXhrvDQlhoNLuWLRAoGASPMg/bpZAeQuLfMG19rdtBKgVjbKjQUJ+h4L0j7kY1714yddDNZe5u9xDWN3FhqqQTAMKzhHBH2RB2xyq98ms0e4h4Pe66kOjfzQzZAVDAQFCLZicX/rpEOzuANDE8GYylAlv1ia7iFfGpu//WJ8dwKIFowgztIssfwUOwlbq4g=";

    private static final String EXTRA_PRODUCT_ID = "productId";
    private static final String EXTRA_PRODUCT_TYPE = "productType";
    private static final String EXTRA_DEVELOPER_PAYLOAD = "developerPayload";
    private static final String EXTRA_PURCHASE_DATA = "purchaseData";
    private static final String EXTRA_SIGNATURE = "purchaseSignature";

    private static boolean paysForTest;

    /** Purchases made and not consumed yet, with their product type. */
    private static final List<Object[]> owned = new ArrayList<>();

    /** Test hook: true makes the purchase screen pay, false makes the user cancel it. */
    public static void setPaysForTest(boolean pays) {
        paysForTest = pays;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PurchaseFlowListener purchaseFlowListener;

    public PurchaseClient(Context context, String base64PublicKey) {
    }

    public void connect(final ServiceConnectionListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConnected();
            }
        });
    }

    public void terminate() {
        purchaseFlowListener = null;
    }

    /** The stand-in store is always installed and up to date, so there is nothing to open. */
    public static void launchUpdateOrInstallFlow(Activity activity) {
    }

    public void isBillingSupportedAsync(int apiVersion, final BillingSupportedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }

    public void queryPurchasesAsync(int apiVersion, final String productType, final QueryPurchaseListener listener) {
        final List<PurchaseData> list = new ArrayList<>();
        synchronized (owned) {
            for (Object[] entry : owned) {
                if (entry[0].equals(productType)) {
                    list.add((PurchaseData) entry[1]);
                }
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(list, productType);
            }
        });
    }

    public void launchPurchaseFlowAsync(int apiVersion, Activity activity, int requestCode, String productId,
                                        String productName, String productType, String devPayload,
                                        String gameUserId, boolean promotionApplicable,
                                        PurchaseFlowListener listener) {
        purchaseFlowListener = listener;
        Intent intent = new Intent(activity, PurchaseActivity.class);
        intent.putExtra(EXTRA_PRODUCT_ID, productId);
        intent.putExtra(EXTRA_PRODUCT_TYPE, productType);
        intent.putExtra(EXTRA_DEVELOPER_PAYLOAD, devPayload);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Returns false when the intent carries no purchase or no purchase flow is waiting for one. */
    public boolean handlePurchaseData(Intent data) {
        if (purchaseFlowListener == null || data == null || data.getStringExtra(EXTRA_PURCHASE_DATA) == null) {
            return false;
        }
        PurchaseFlowListener listener = purchaseFlowListener;
        purchaseFlowListener = null;
        try {
            listener.onSuccess(new PurchaseData(data.getStringExtra(EXTRA_PURCHASE_DATA), data.getStringExtra(EXTRA_SIGNATURE)));
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    public void consumeAsync(int apiVersion, final PurchaseData purchaseData, final ConsumeListener listener) {
        boolean found = false;
        synchronized (owned) {
            for (int i = 0; i < owned.size(); i++) {
                if (((PurchaseData) owned.get(i)[1]).getPurchaseId().equals(purchaseData.getPurchaseId())) {
                    owned.remove(i);
                    found = true;
                    break;
                }
            }
        }
        final boolean consumed = found;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (consumed) {
                    listener.onSuccess(purchaseData);
                } else {
                    listener.onError(IapResult.RESULT_ITEM_NOT_OWNED);
                }
            }
        });
    }

    public interface ServiceConnectionListener {
        void onConnected();

        void onDisconnected();

        void onErrorNeedUpdateException();
    }

    public interface BillingSupportedListener {
        void onSuccess();

        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface PurchaseFlowListener {
        void onSuccess(PurchaseData purchaseData);

        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface ConsumeListener {
        void onSuccess(PurchaseData purchaseData);

        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface QueryPurchaseListener {
        void onSuccess(List<PurchaseData> purchaseDataList, String productType);

        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    /**
     * The store's purchase screen: it finishes at once with RESULT_OK and the signed purchase when
     * the test made the store pay, otherwise with RESULT_CANCELED (the user backed out).
     */
    public static class PurchaseActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (paysForTest) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("orderId", "ONESTORE" + System.currentTimeMillis() + new Random().nextInt(1000000));
                    json.put("packageName", getPackageName());
                    json.put("productId", getIntent().getStringExtra(EXTRA_PRODUCT_ID));
                    json.put("purchaseTime", System.currentTimeMillis());
                    json.put("purchaseId", UUID.randomUUID().toString().replace("-", ""));
                    json.put("purchaseState", 0);
                    json.put("developerPayload", getIntent().getStringExtra(EXTRA_DEVELOPER_PAYLOAD));
                    String data = json.toString();
                    String signature = sign(data);
                    synchronized (owned) {
                        owned.add(new Object[]{getIntent().getStringExtra(EXTRA_PRODUCT_TYPE), new PurchaseData(data, signature)});
                    }
                    Intent result = new Intent();
                    result.putExtra(EXTRA_PURCHASE_DATA, data);
                    result.putExtra(EXTRA_SIGNATURE, signature);
                    setResult(RESULT_OK, result);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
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
