/*
 * Builds the consume request for a GGCOIN payment and parses the server's message from the reply.
 * The constructor pairs the account aid and the cached order with the caller's paymentOrderNo,
 * fixes paymentType to GGCOIN, adds the local IP and then calls buildParamPair. The nested
 * Response stores the raw JSON and reads its msg field.
 */
package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.response.AbstractBaseResponse;
import com.cyrorel.util.BillingUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodGameConsumeSession extends BillingAbroadHttpSession
{
    public GoodGameConsumeSession(String paymentOrderNo)
    {
        super();

        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/gg/consume.post", cache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("orderNo", cache.importParams.order);
        // The GoodGame transaction id is sent as the paymentOrderNo.
        addBillingPair("paymentOrderNo", paymentOrderNo);
        addBillingPair("paymentType", "GGCOIN");
        addBillingPair("clientIp", BillingUtil.getLocalIp());

        buildParamPair();
    }

    /**
     * getMsg stays null if the reply has no msg key or fails to parse; parse errors are caught and
     * printed, not thrown to the caller.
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
                if (json.has("msg"))
                {
                    msg = json.getString("msg");
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        private String msg;

        public String getMsg()
        {
            return msg;
        }
    }
}
