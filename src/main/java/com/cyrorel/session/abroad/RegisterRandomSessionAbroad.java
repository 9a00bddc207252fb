package com.cyrorel.session.abroad;

import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * Registers a guest account for this device; the server makes up the account and password.
 */
public class RegisterRandomSessionAbroad extends BillingAbroadHttpSession {

    public RegisterRandomSessionAbroad() {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/json/passport/register/random.post", cache.hostParams.hostAbroad));

        // Pair order is the order of the values in accessVerify; reordering changes the signature.
        addBillingPair("issuerId", "1");
        addBillingPair("gameId", cache.gameId);
        addBillingPair("uuid", BillingUtil.getUUID());
        addBillingPair("deviceId", BillingUtil.getDeviceID());
        addBillingPair("clientIp", BillingUtil.getLocalIp());

        // Called last so all five pairs are sent and signed.
        buildParamPair();
    }
}
