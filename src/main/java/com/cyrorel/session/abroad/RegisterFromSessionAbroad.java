package com.cyrorel.session.abroad;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * Reports where the current third-party account came from (its login type), with this device.
 */
public class RegisterFromSessionAbroad extends BillingAbroadHttpSession {

    public RegisterFromSessionAbroad() {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/json/passport/register/from.post", cache.hostParams.hostAbroad));

        // Both calls read the current account, so it must already be the third-party account being
        // reported.
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("type", AccountManager.getCurrentAccount().getType());
        addBillingPair("gameId", cache.gameId);
        addBillingPair("uuid", BillingUtil.getUUID());
        addBillingPair("deviceId", BillingUtil.getDeviceID());

        // Called last so every pair above is sent and signed.
        buildParamPair();
    }
}
