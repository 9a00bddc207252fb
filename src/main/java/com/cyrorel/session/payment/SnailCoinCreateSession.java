package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.response.AbstractBaseResponse;
import com.cyrorel.util.BillingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens a snail coin transaction for the cached order; the server takes the amount from the
 * order.
 */
public class SnailCoinCreateSession extends BillingAbroadHttpSession
{
    public SnailCoinCreateSession()
    {
        super();

        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/snailcoin/create.post", cache.hostParams.hostAbroad));
        // The aid is taken from the current account and must match the account that created the
        // order.
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        // No amount is sent. The order number in importParams is all the server gets to price the
        // transaction.
        addBillingPair("orderNo", cache.importParams.order);
        addBillingPair("serverId", cache.serverId);
        addBillingPair("clientIp", BillingUtil.getLocalIp());

        buildParamPair();
    }

    /**
     * Reads the transaction id that the payment request must carry; null when missing.
     */
    public static class Response extends AbstractBaseResponse
    {
        public Response(String responseJson)
        {
            super();

            setResponseJson(responseJson);

            try
            {
                JSONObject json = new JSONObject(responseJson);
                if (json.has("txid"))
                {
                    // This value is passed on as the txid of SnailCoinPaymentSession. It is null
                    // when the reply lacks it or the body is not JSON.
                    txid = json.getString("txid");
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        /**
         * Null until a reply carrying txid has been read.
         */
        private String txid;

        public String getTxid()
        {
            return txid;
        }
    }
}
