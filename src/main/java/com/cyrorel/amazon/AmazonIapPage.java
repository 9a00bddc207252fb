package com.cyrorel.amazon;

import android.os.Bundle;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.abroad.AbstractEmptyDialogPage;
import com.cyrorel.session.payment.AmazonConsumeSession;
import com.cyrorel.session.payment.AmazonSaveSession;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.Res;
import com.cyrorel.utils.LogUtil;

/**
 * Amazon Appstore payment (pay type 101). A receipt of the product that was paid but never
 * fulfilled is taken first; otherwise the product is bought. The receipt is saved on the server,
 * consumed on the server, and only then reported fulfilled to the store, so a receipt whose
 * server steps failed comes back on the next payment.
 */
public class AmazonIapPage extends AbstractEmptyDialogPage {
    private static final String TAG = "@CyroRel." + AmazonIapPage.class.getSimpleName();
    /**
     * These are attempts per step, not extra retries: save and consume each send at most three
     * requests.
     */
    private static final int MAX_RETRY = 3;

    private HttpApp httpApp;
    // Amazon user of the receipts, sent with the save and consume requests.
    private String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpApp = new HttpApp(getContext());
        httpApp.setDialogUseful(false);
        // The listener has to be registered before the first store request, since every store
        // response arrives through it.
        PurchasingService.registerListener(getContext(), purchasingListener);
        // Passing false asks only for receipts changed since the last query. The answer decides
        // between resuming a receipt and buying.
        PurchasingService.getPurchaseUpdates(false);
    }

    private PurchasingListener purchasingListener = new PurchasingListener() {
        @Override
        public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
            // Any failed query ends the page without a payment callback to the game.
            if (response.getRequestStatus() != PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {
                Toast.makeText(getContext(), "Query purchases fail", Toast.LENGTH_SHORT).show();
                getActivity().finish();
                return;
            }
            // Set before save, because both server sessions are built with the current userId.
            userId = response.getUserData().getUserId();
            String sku = DataCache.getInstance().importParams.productId;
            for (Receipt receipt : response.getReceipts()) {
                // Only a receipt for the current product is resumed, and only the first match. No
                // new purchase is started in that case.
                if (receipt.getSku().equals(sku)) {
                    LogUtil.d(TAG, "unfulfilled receipt#" + receipt.getReceiptId());
                    save(receipt.getReceiptId(), MAX_RETRY);
                    return;
                }
            }
            // There is no open receipt for this product, so buy it; the answer arrives in
            // onPurchaseResponse.
            PurchasingService.purchase(sku);
        }

        @Override
        public void onPurchaseResponse(PurchaseResponse response) {
            // Every non-successful status, not only a user cancel, gets the same message and no
            // payment callback.
            if (response.getRequestStatus() != PurchaseResponse.RequestStatus.SUCCESSFUL) {
                Toast.makeText(getContext(), "Purchase has been canceled.", Toast.LENGTH_SHORT).show();
                getActivity().finish();
                return;
            }
            userId = response.getUserData().getUserId();
            save(response.getReceipt().getReceiptId(), MAX_RETRY);
        }
    };

    /**
     * Save the receipt to the server. Only transport failures are retried.
     */
    private void save(final String receiptId, final int retry) {
        LogUtil.d(TAG, "save:" + retry);
        AmazonSaveSession session = new AmazonSaveSession(receiptId, userId);
        // The shared httpApp holds one listener, set anew before each request, so save and consume
        // never overlap.
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult result) {
                if (result.isSuccess()) {
                    String data = (String) result.getHttpSession().getResponseData();
                    BaseJsonResponse response = new BaseJsonResponse(data);
                    LogUtil.d(TAG, "save:" + response.getCode() + ";" + response.getMessage());
                    // Codes 1 and 7003 both go on to consume. Any other code ends the page and
                    // leaves the receipt unfulfilled.
                    if (response.getCode() == 1 || response.getCode() == 7003) {
                        consume(receiptId, MAX_RETRY);
                    } else {
                        dismissLoading();
                        Toast.makeText(getContext(), response.getMessage() + "(save session)",
                                Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }
                } else if (result.getHttpError() == HttpResult.HttpError.CANCEL) {
                    dismissLoading();
                    getActivity().finish();
                } else if (retry > 1) {
                    save(receiptId, retry - 1);
                } else {
                    dismissLoading();
                    feedback("amazon save fail");
                    getActivity().finish();
                }
            }
        });
        showLoading();
        httpApp.request(session);
    }

    /**
     * Consume the receipt on the server; on success it is reported fulfilled to the store.
     */
    private void consume(final String receiptId, final int retry) {
        LogUtil.d(TAG, "consume:" + retry);
        AmazonConsumeSession session = new AmazonConsumeSession(receiptId, userId);
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult result) {
                if (result.isSuccess()) {
                    dismissLoading();
                    String data = (String) result.getHttpSession().getResponseData();
                    BaseJsonResponse response = new BaseJsonResponse(data);
                    LogUtil.d(TAG, "consume:" + response.getCode() + ";" + response.getMessage());
                    // Only here is the receipt reported fulfilled. Every other path leaves it
                    // open, so the next payment of this product resumes it.
                    if (response.getCode() == 1) {
                        PurchasingService.notifyFulfillment(receiptId, FulfillmentResult.FULFILLED);
                        Toast.makeText(getContext(), Res.getString("payment_ok"), Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                        // The game gets code 1 and the order held in importParams.
                        DataCache.getInstance().setImportParamsCallBack(1, "action.payment",
                                new String[]{DataCache.getInstance().importParams.order});
                    } else {
                        // The server's code is passed through as the result code, with no data.
                        DataCache.getInstance().setImportParamsCallBack(response.getCode(), "action.payment", null);
                        Toast.makeText(getContext(), response.getMessage() + "(consume session)",
                                Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }
                } else if (result.getHttpError() == HttpResult.HttpError.CANCEL) {
                    dismissLoading();
                    getActivity().finish();
                } else if (retry > 1) {
                    consume(receiptId, retry - 1);
                } else {
                    dismissLoading();
                    feedback("amazon consume fail");
                    getActivity().finish();
                }
            }
        });
        showLoading();
        httpApp.request(session);
    }
}
