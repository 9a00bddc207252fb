package com.cyrorel.session.abroad;

import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * Asks which payment methods the game offers, in display order.
 */
public class PaymentStateSessionAbroad extends BillingAbroadHttpSession {

    public PaymentStateSessionAbroad() {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/state/query.post", cache.hostParams.hostAbroad));

        // Values enter accessVerify in this order, so reordering the pairs changes the signature.
        addBillingPair("gameId", cache.gameId);
        addBillingPair("serverId", cache.serverId);
        addBillingPair("clientIp", BillingUtil.getLocalIp());

        // Called last; a pair added afterwards would be neither sent nor signed.
        buildParamPair();
    }
}
