package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.response.AbstractBaseResponse;
import com.cyrorel.util.BillingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts a Pepay purchase for the cached order.
 */
public class PepayPrePurchaseSession extends BillingAbroadHttpSession
{
    public PepayPrePurchaseSession()
    {
        super();

        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/pepay/prepurchase.post", cache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        // importParams.order must already hold the order number, because this session does not
        // create one.
        addBillingPair("orderNo", cache.importParams.order);
        addBillingPair("clientIp", BillingUtil.getLocalIp());

        buildParamPair();
    }

    /**
     * Reads the shop id and the two trust codes that the Pepay screen needs. Each stays null when
     * it is missing or the body cannot be parsed.
     */
    public static class Response extends AbstractBaseResponse
    {
        public Response(String responseJson)
        {
            super();

            // Code and message are read first. A body that is not JSON fails again below and
            // leaves all three fields null.
            setResponseJson(responseJson);

            try
            {
                JSONObject json = new JSONObject(responseJson);
                // Fields are read in this order. A JSONException on one stops the rest, so fields
                // after it stay null.
                if (json.has("shopId"))
                {
                    shopId = json.getString("shopId");
                }
                if (json.has("sysTrustCode"))
                {
                    sysTrustCode = json.getString("sysTrustCode");
                }
                if (json.has("shopTrustCode"))
                {
                    shopTrustCode = json.getString("shopTrustCode");
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        /**
         * Each getter returns null until its field has been read from a reply that carries it.
         */
        private String shopId;

        private String sysTrustCode;

        private String shopTrustCode;

        public String getShopId()
        {
            return shopId;
        }

        public String getSysTrustCode()
        {
            return sysTrustCode;
        }

        public String getShopTrustCode()
        {
            return shopTrustCode;
        }
    }
}
