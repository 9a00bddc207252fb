/*
 * Requests a token for the current account from the abroad host and parses the reply. The
 * constructor posts the account aid and the current time in milliseconds. The nested Response
 * stores the raw reply through setResponseJson and then pulls out the token field when present.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.response.AbstractBaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingPaymentGetTokenSessionAbroad extends BillingAbroadHttpSession {

    public BillingPaymentGetTokenSessionAbroad() {
        String baseHost = DataCache.getInstance().hostParams.hostAbroad;
        setAddress(String.format("%s/passport/login/token.post", baseHost));
        
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("timeMillis", String.valueOf(System.currentTimeMillis()));
        
        buildParamPair();
    }

    public static class Response extends AbstractBaseResponse {
        
        private String token;

        /**
         * Malformed JSON is only printed, and a reply without a token key leaves token null, so
         * callers should check getToken for null.
         */
        public Response(String string) {
            setResponseJson(string);
            try {
                JSONObject obj = new JSONObject(string);
                if (obj.has("token")) {
                    token = obj.getString("token");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        public String getToken() {
            return token;
        }
        
    }
}
