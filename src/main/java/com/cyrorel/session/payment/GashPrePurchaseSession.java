/*
 * Builds the Gash prepurchase request for the cached order and product, and parses the reply into
 * a token. The session sends aid, orderNo and itemCode. The nested Response keeps the raw JSON
 * through setResponseJson and pulls the TOKEN field for getToken.
 */
package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.response.AbstractBaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GashPrePurchaseSession extends BillingAbroadHttpSession
{
    public GashPrePurchaseSession()
    {
        super();

        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/gash/prepurchase.post", cache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("orderNo", cache.importParams.order);
        addBillingPair("itemCode", cache.importParams.productId);

        buildParamPair();
    }

    /**
     * Parses the prepurchase reply. getToken returns null when the reply lacks TOKEN or is not
     * valid JSON, because the JSONException is caught and only its stack trace is printed.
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
                if (json.has("TOKEN"))
                {
                    token = json.getString("TOKEN");
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        private String token;

        public String getToken()
        {
            return token;
        }
    }
}
