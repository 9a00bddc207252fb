package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.response.AbstractBaseResponse;
import com.cyrorel.util.BillingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the current account's snail coin balance.
 */
public class SnailCoinQuerySession extends BillingAbroadHttpSession
{
    public SnailCoinQuerySession()
    {
        super();

        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/snailcoin/query.post", cache.hostParams.hostAbroad));
        // The balance is read for the current account, so a current account must be set.
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("clientIp", BillingUtil.getLocalIp());

        buildParamPair();
    }

    /**
     * Reads the balance as decimal text (for example "12.50"); null when missing.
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
                if (json.has("points"))
                {
                    // The balance is kept as text rather than parsed to a double, so "12.50" keeps
                    // both decimals instead of becoming 12.5.
                    points = json.getString("points");
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        /**
         * Null when the field is missing or the body is not JSON.
         */
        private String points;

        public String getPoints()
        {
            return points;
        }
    }
}
