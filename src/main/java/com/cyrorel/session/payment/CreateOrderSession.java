/*
 * Builds a points card-order creation request with a fixed paymentId of 602. It uses the same
 * endpoint as CreateCardOrderSession but makes no payType choice and adds no note pair. Server,
 * product and account come from DataCache and AccountManager, and buildParamPair runs once all
 * pairs are added.
 */
package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

public class CreateOrderSession extends BillingAbroadHttpSession
{
    public CreateOrderSession()
    {
        super();
        
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/points/order/card/create.post", cache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("serverId", cache.serverId);
        addBillingPair("paymentId", String.valueOf(602));
        addBillingPair("cardCode", cache.importParams.productId);
        addBillingPair("number", "1");
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        
        buildParamPair();
    }
}
