// Stand-in for the Naver App Store in-app purchase SDK's NIAPHelper (com.naver.android.appstore.iap).
// A local store with no network: it is always installed and initialises at once, and it keeps the
// purchases that are not consumed yet. requestPayment opens the store's payment screen
// (PaymentActivity) for a result, which the app hands back through handleActivityResult. On that
// screen the user cancels unless a test called setPaysForTest(true); then it pays, and the purchase
// JSON is signed (SHA1withRSA) with the key whose public half is the naver_public_key resource.
// Listener answers that are not activity results are posted on the main looper.
package com.naver.android.appstore.iap;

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

public class NIAPHelper {
    /** PKCS#8, Base64; the matching public key is the naver_public_key resource. */
    private static final String PRIVATE_KEY = "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQC2YTb6TrLiKDrNq2OP0hj41GCuh5HK8F6F3JOH9CcdZYmA7GrfnHYciAEgys/qXtUZtdVAd9ovQOq6JVShNs7P3az67disPxmlwajKjI0i76PenZpitucEIKgCKCCfFzGP7Eazy9VM06JsGFX8yEJ/ZJN2zn/rdLI1sutuWRdGZDz+xoBE5s0NknmkgtGdGzZFsZBsMWULb6Gqqj6FIwAwzvnlFZNPLPv/9mg3sFVdZDOiONjujik5W0t/6uVMYr27BQDigFEF3MfCIU9FfuHlxC6lwJQvJjq7PnwRKxdFXYxqg2RpTrGuPpmYaRliOF6e3fZXjLfhFH8f6PdlqO0fAgMBAAECggEADVfjI1YTAraJyCwJaTzTBJAukKZXitRM6MNLbJohgHuXdKjCEEvMsmgFmRtthyAFZvpQOLAWyk1CvyK7DzPI1sQeWJotN5Dtn0ciF8udCdjO5vB7RUyiGJcLuQ4BhlI2lz6PVQPik6/fhW6/CnMGYSFVI/nrZFPR3q7mna4D+hYnKsLN9+o/1rkLASQljuFI5tgQnS0du/YAvJV/B/EeFEFOVk1e3YEQP2v4K7bXT7wTuDgsint6CwT91l51Wlv55RKtMYpCwSSJ2UT9BMh3EWoqER4WgRDcsDM5/nRiJ/X230j9Pk0QpfRxitaa8DdeprX5WGzVFzqfIQVdDKE90QKBgQD0XrVCSYTc9967sIRYVP84BM+i29+JnqrVQEaptocjDAGHowKDL/ZZqHztN1VBobgMH2wAK+ZOJ15jILEdGIXQGekZ7SDxY9iXEWMx4qgYSzIOFXiPFDc4pElCwhnxxdUg+aLepcFocxCVdy04MRDgGnnFlgARmhjKRuZuRa5sLwKBgQC/Dz8Olf2e6hjX2MG0UlMD4RnpFXbRNtccId8xUQ1syiRlsAxl4hWyRU9ge6lEPA5+ZcUpjxsdwW2h2aTYbymg3BEBUCX0Lh2xk8BQq9fIf3ZrGZOPuelxI6SMhISJL+cpZF+Jp6E9N5kApzyoJ0mHbdqQUnOSopTkaUpA58KiEQKBgQC0viwAyFHeAfObDPcGQm+2plBRG6Fdr56ZNf5N3nRbZrDm+pmMIHhsXiNwbOHBNnTjeoYuJkokehfk57Q4Wf/3KILxqyMXh4sWSUT+C6/asBtosVbHNOOXIGQTXW9FFNcLmbhuR1kjASA9/LTUf+4EY3C3xLduTXSSgBhFbYKR/wKBgD0ta5qHCpvtB6Ft5bCQv8Y5OOu6lL4vGjgG3InVE0BnhboN4hpph1r6+IzDbBLOTDHK8pP5H8yqWCmAIFmxVpoMfWF3QX/rmFR5JBZwv/qSXd+zY92cwRQaPqFD+ZBYB2PooPLZ+zY37EUaR8DsO44i7d5SmHE2oAh3cnBQBbGRAoGBAJ/QgXuFY7C11hVX8tdgujPyY9d+FOLPmCHJB53Z1+KYsd6qrfIjDJIVe8jcbfb9snuHxZoHLz0uclTbfKaF8t5CL1Xb3RyMJn4+TIvNnwDHJs2Y1Nph/inGwwUeHvfl/jZckZuzKsv1ubQXTPIFHOT1QgdwGo7NCeDlCwwBvBqN";

    private static final String EXTRA_PRODUCT_CODE = "productCode";
    private static final String EXTRA_DEVELOPER_PAYLOAD = "developerPayload";
    private static final String EXTRA_PURCHASE = "purchase";
    private static final String EXTRA_SIGNATURE = "signature";

    private static boolean paysForTest;

    /** Purchases made and not consumed yet. */
    private static final List<Purchase> owned = new ArrayList<>();

    /** Test hook: true makes the payment screen pay, false makes the user cancel it. */
    public static void setPaysForTest(boolean pays) {
        paysForTest = pays;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean initialized;
    private int paymentRequestCode;
    private RequestPaymentListener paymentListener;

    public NIAPHelper(Context context, String base64PublicKey) {
    }

    public void initialize(final OnInitializeFinishedListener listener) {
        initialized = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void terminate() {
        initialized = false;
        paymentListener = null;
    }

    /** The stand-in store is always installed and up to date, so there is nothing to open. */
    public void updateOrInstallAppstore(Activity activity) {
    }

    public void getPurchasesAsync(final GetPurchasesListener listener) {
        final List<Purchase> list;
        synchronized (owned) {
            list = new ArrayList<>(owned);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(list);
            }
        });
    }

    public void requestPayment(Activity activity, String productCode, String developerPayload, int requestCode,
                               RequestPaymentListener listener) {
        paymentRequestCode = requestCode;
        paymentListener = listener;
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(EXTRA_PRODUCT_CODE, productCode);
        intent.putExtra(EXTRA_DEVELOPER_PAYLOAD, developerPayload);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Returns false when the result is not the answer to a pending requestPayment. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (paymentListener == null || requestCode != paymentRequestCode) {
            return false;
        }
        RequestPaymentListener listener = paymentListener;
        paymentListener = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            try {
                listener.onSuccess(new Purchase(data.getStringExtra(EXTRA_PURCHASE), data.getStringExtra(EXTRA_SIGNATURE)));
            } catch (JSONException e) {
                listener.onFail(NIAPHelperErrorType.PURCHASE_PROCESS_NOT_WORKED);
            }
        } else {
            listener.onCancel();
        }
        return true;
    }

    public void consumeAsync(final Purchase purchase, final ConsumeListener listener) {
        boolean found = false;
        synchronized (owned) {
            for (int i = 0; i < owned.size(); i++) {
                if (owned.get(i).getPaymentSeq().equals(purchase.getPaymentSeq())) {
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
                    listener.onSuccess(purchase);
                } else {
                    listener.onFail(NIAPHelperErrorType.PRODUCT_NOT_OWNED);
                }
            }
        });
    }

    public interface OnInitializeFinishedListener {
        void onSuccess();

        void onFail(NIAPHelperErrorType errorType);
    }

    public interface GetPurchasesListener {
        void onSuccess(List<Purchase> purchases);

        void onFail(NIAPHelperErrorType errorType);
    }

    public interface RequestPaymentListener {
        void onSuccess(Purchase purchase);

        void onFail(NIAPHelperErrorType errorType);

        void onCancel();
    }

    public interface ConsumeListener {
        void onSuccess(Purchase purchase);

        void onFail(NIAPHelperErrorType errorType);
    }

    /**
     * The store's payment screen: it finishes at once with RESULT_OK and the signed purchase when
     * the test made the store pay, otherwise with RESULT_CANCELED (the user backed out).
     */
    public static class PaymentActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (paysForTest) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("paymentSeq", UUID.randomUUID().toString().replace("-", ""));
                    json.put("purchaseToken", UUID.randomUUID().toString());
                    json.put("packageName", getPackageName());
                    json.put("productCode", getIntent().getStringExtra(EXTRA_PRODUCT_CODE));
                    json.put("paymentTime", System.currentTimeMillis());
                    json.put("developerPayload", getIntent().getStringExtra(EXTRA_DEVELOPER_PAYLOAD));
                    json.put("nonce", new Random().nextLong() & Long.MAX_VALUE);
                    String data = json.toString();
                    String signature = sign(data);
                    synchronized (owned) {
                        owned.add(new Purchase(data, signature));
                    }
                    Intent result = new Intent();
                    result.putExtra(EXTRA_PURCHASE, data);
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
