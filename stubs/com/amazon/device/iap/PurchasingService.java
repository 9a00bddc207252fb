// Stand-in for the Amazon Appstore in-app purchasing SDK's PurchasingService (com.amazon.device.iap).
// A local store with no network and one local Amazon user. It keeps the receipts the app has not
// fulfilled yet. purchase() ends with the user cancelling (status FAILED) unless a test called
// setPaysForTest(true); then it pays with a receipt with a fresh id. Answers go to the registered
// listener, posted on the main looper.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class PurchasingService {
    private static final UserData USER = new UserData("amzn1.account." + UUID.randomUUID().toString().replace("-", "").toUpperCase());

    private static PurchasingListener listener;
    private static boolean paysForTest;

    /** Receipts of purchases the app has not fulfilled yet. */
    private static final List<Receipt> unfulfilled = new ArrayList<>();

    /** Test hook: true makes purchases pay, false makes the user cancel them. */
    public static void setPaysForTest(boolean pays) {
        paysForTest = pays;
    }

    private PurchasingService() {
    }

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    /**
     * Here reset is ignored and every call lists all unfulfilled receipts; the Amazon SDK with
     * false gives only what changed since the last call.
     */
    public static void getPurchaseUpdates(boolean reset) {
        final List<Receipt> receipts;
        synchronized (unfulfilled) {
            receipts = new ArrayList<>(unfulfilled);
        }
        final PurchasingListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(
                        PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, receipts, USER));
            }
        });
    }

    public static void purchase(String sku) {
        final PurchaseResponse response;
        if (paysForTest) {
            Receipt receipt = new Receipt(UUID.randomUUID().toString(), sku);
            synchronized (unfulfilled) {
                unfulfilled.add(receipt);
            }
            response = new PurchaseResponse(PurchaseResponse.RequestStatus.SUCCESSFUL, receipt, USER);
        } else {
            response = new PurchaseResponse(PurchaseResponse.RequestStatus.FAILED, null, USER);
        }
        final PurchasingListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onPurchaseResponse(response);
            }
        });
    }

    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
        synchronized (unfulfilled) {
            for (int i = 0; i < unfulfilled.size(); i++) {
                if (unfulfilled.get(i).getReceiptId().equals(receiptId)) {
                    unfulfilled.remove(i);
                    break;
                }
            }
        }
    }
}
