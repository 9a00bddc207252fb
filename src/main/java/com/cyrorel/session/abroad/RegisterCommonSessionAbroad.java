package com.cyrorel.session.abroad;

import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.util.BillingUtil;

/**
 * Registers an account with the name and password the player chose.
 */
public class RegisterCommonSessionAbroad extends BillingAbroadHttpSession {

    /**
     * @param isSuggestedName true when the name is the one the server suggested
     */
    public RegisterCommonSessionAbroad(String account, String pwd, boolean isSuggestedName) {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/json/passport/register/common.post", cache.hostParams.hostAbroad));

        // The pair order below is the order the values enter accessVerify.
        addBillingPair("issuerId", "1");
        addBillingPair("account", account);
        // Only the MD5 of the password is sent, and that digest is the value signed.
        addBillingPair("password", BillingEncode.MD5(pwd));
        // Sent as "1" or "0".
        addBillingPair("suggested", isSuggestedName ? "1" : "0");
        addBillingPair("gameId", cache.gameId);
        addBillingPair("uuid", BillingUtil.getUUID());
        addBillingPair("deviceId", BillingUtil.getDeviceID());
        addBillingPair("clientIp", BillingUtil.getLocalIp());

        buildParamPair();
    }
}
