// Stand-in for the ONE store (T store) IAP plugin v16's IapPlugin (com.skplanet.dodo).
// A local store with no network. It keeps the products bought and not used yet. A payment request
// ends with the user cancelling (onError) unless a test called setPaysForTest(true); then it pays
// and answers with the purchase JSON (result code "0000", a fresh txid and receipt). The
// "item_use" command and the subtract_points property change use up bought products. Answers are
// posted on the main looper; each request returns a Bundle with its "req.id".
package com.skplanet.dodo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.skplanet.dodo.helper.PaymentParams;
import com.skplanet.dodo.pdu.Action;
import com.skplanet.dodo.pdu.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class IapPlugin {
    private static final String CODE_OK = "0000";
    private static final String CODE_USER_CANCELED = "USER_CANCELED";
    private static final String CODE_ITEM_NOT_OWNED = "ITEM_NOT_OWNED";
    private static final String CODE_BAD_COMMAND = "BAD_COMMAND";
    private static final String STATUS_USED = "SP00";
    private static final String STATUS_NOT_OWNED = "SP01";

    private static boolean paysForTest;

    /** Product ids bought and not used yet, one entry per purchase. */
    private static final List<String> owned = new ArrayList<>();

    /** Test hook: true makes payment requests pay, false makes the user cancel them. */
    public static void setPaysForTest(boolean pays) {
        paysForTest = pays;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    private IapPlugin() {
    }

    public static IapPlugin getPlugin(Context context, String mode) {
        return new IapPlugin();
    }

    /** The stand-in holds no connection, so there is nothing to release. */
    public void exit() {
    }

    public Bundle sendPaymentRequest(final RequestCallback callback, PaymentParams params) {
        final String reqId = newRequestId();
        if (!paysForTest) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(reqId, CODE_USER_CANCELED, "The user canceled the payment");
                }
            });
            return requestBundle(reqId);
        }
        try {
            String txid = "TX" + System.currentTimeMillis() + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            JSONObject receipt = new JSONObject();
            receipt.put("txid", txid);
            receipt.put("appid", params.getAppId());
            receipt.put("product_id", params.getProductId());
            receipt.put("tid", params.getTid());
            receipt.put("bp_info", params.getBpInfo());
            receipt.put("time", System.currentTimeMillis());
            JSONObject product = new JSONObject();
            product.put("id", params.getProductId());
            product.put("name", params.getProductName());
            JSONObject result = new JSONObject();
            result.put("code", CODE_OK);
            result.put("message", "");
            result.put("txid", txid);
            result.put("receipt", Base64.encodeToString(receipt.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            result.put("count", 1);
            result.put("product", new JSONArray().put(product));
            final JSONObject json = new JSONObject();
            json.put("identifier", reqId);
            json.put("method", "purchase");
            json.put("result", result);
            synchronized (owned) {
                owned.add(params.getProductId());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResponse(new IapResponse(json.toString()));
                }
            });
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return requestBundle(reqId);
    }

    /** Runs a JSON command; the stand-in knows "item_use" with param.product_id (an array). */
    public Bundle sendCommandRequest(String command, final RequestCallback callback) {
        final String reqId = newRequestId();
        try {
            JSONObject request = new JSONObject(command);
            String method = request.getString("method");
            if (!"item_use".equals(method)) {
                postError(callback, reqId, CODE_BAD_COMMAND, "Unknown method " + method);
                return requestBundle(reqId);
            }
            JSONArray ids = request.getJSONObject("param").getJSONArray("product_id");
            JSONArray products = new JSONArray();
            boolean allOwned = true;
            for (int i = 0; i < ids.length(); i++) {
                boolean used = use(ids.getString(i));
                allOwned &= used;
                products.put(new JSONObject().put("id", ids.getString(i)).put("status", used ? STATUS_USED : STATUS_NOT_OWNED));
            }
            JSONObject result = new JSONObject();
            result.put("code", allOwned ? CODE_OK : CODE_ITEM_NOT_OWNED);
            result.put("message", allOwned ? "" : "A product is not owned");
            result.put("count", products.length());
            result.put("product", products);
            final JSONObject json = new JSONObject();
            json.put("identifier", reqId);
            json.put("method", method);
            json.put("result", result);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResponse(new IapResponse(json.toString()));
                }
            });
        } catch (JSONException e) {
            postError(callback, reqId, CODE_BAD_COMMAND, "Invalid command: " + e.getMessage());
        }
        return requestBundle(reqId);
    }

    public Bundle sendCommandChangeProductProperties(final AbsRequestCallback callback, ProcessType processType,
                                                     String appId, String action, String[] productIds) {
        final String reqId = newRequestId();
        final Response response = new Response();
        boolean allOwned = true;
        for (String id : productIds) {
            Response.Product product = new Response.Product();
            product.id = id;
            boolean used = Action.subtract_points.action().equals(action) && use(id);
            product.status = used ? STATUS_USED : STATUS_NOT_OWNED;
            allOwned &= used;
            response.result.product.add(product);
        }
        response.result.code = allOwned ? CODE_OK : CODE_ITEM_NOT_OWNED;
        response.result.message = allOwned ? "" : "A product is not owned";
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(response);
            }
        });
        return requestBundle(reqId);
    }

    private static boolean use(String productId) {
        synchronized (owned) {
            return owned.remove(productId);
        }
    }

    private void postError(final RequestCallback callback, final String reqId, final String code, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(reqId, code, message);
            }
        });
    }

    private static String newRequestId() {
        return UUID.randomUUID().toString();
    }

    private static Bundle requestBundle(String reqId) {
        Bundle bundle = new Bundle();
        bundle.putString("req.id", reqId);
        return bundle;
    }

    public interface RequestCallback {
        void onResponse(IapResponse response);

        void onError(String reqid, String errcode, String errmsg);
    }

    public abstract static class AbsRequestCallback {
        protected abstract void onResponse(Response response);

        public abstract void onError(String reqid, String errcode, String errmsg);
    }
}
