package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.response.AbstractBaseResponse;
import com.cyrorel.util.BillingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether the current account has set a snail coin payment password.
 */
public class SnailCoinCheckPwdSession extends BillingAbroadHttpSession
{
    public SnailCoinCheckPwdSession()
    {
        super();

        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/snailcoin/checkpwd.post", cache.hostParams.hostAbroad));
        // Only aid and client IP are sent, so the answer concerns the current account alone.
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("clientIp", BillingUtil.getLocalIp());

        buildParamPair();
    }

    /**
     * Reads the hadPwd flag; false when missing.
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
                // A missing field and a body that is not JSON both leave false, which reads the
                // same as an account with no password.
                if (json.has("hadPwd"))
                {
                    hadPwd = json.getBoolean("hadPwd");
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        /**
         * The value means something only together with the result code read by setResponseJson.
         */
        private boolean hadPwd;

        public boolean isHadPwd()
        {
            return hadPwd;
        }
    }
}
