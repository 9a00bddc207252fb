package com.cyrorel.session.abroad;

import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * Asks the server for a free account name to suggest on the register page.
 */
public class RegisterSquenceSessionAbroad extends BillingAbroadHttpSession {

    public RegisterSquenceSessionAbroad() {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/json/passport/register/squence.post", cache.hostParams.hostAbroad));

        // Values are signed in this order.
        addBillingPair("issuerId", "1");
        addBillingPair("gameId", cache.gameId);
        addBillingPair("uuid", BillingUtil.getUUID());

        // Called last so all three pairs are included.
        buildParamPair();
    }
}
