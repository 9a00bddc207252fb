/*
 * Builds a points card-order creation request with paymentId 112, the same id MolOrderSession
 * sends, but it posts to the plain create endpoint and sends no currency or amount. Account,
 * server and product come from AccountManager and DataCache, and buildParamPair runs last.
 */
package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

public class MolOrderPinSession extends BillingAbroadHttpSession
{
    public MolOrderPinSession()
    {
        super();

        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/points/order/card/create.post", cache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("serverId", cache.serverId);
        addBillingPair("paymentId", String.valueOf(112));
        addBillingPair("cardCode", cache.importParams.productId);
        addBillingPair("number", "1");
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        
        buildParamPair();
    }
}
