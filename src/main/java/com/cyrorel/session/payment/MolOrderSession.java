/*
 * Builds a card-order request for the validate/create endpoint with paymentId 112. It adds the
 * cached product currency and price to the usual account, server, product, quantity and IP fields.
 * The cached values are sent exactly as DataCache holds them, and buildParamPair runs after all
 * pairs are added.
 */
package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

public class MolOrderSession extends BillingAbroadHttpSession
{
    public MolOrderSession()
    {
        super();
        
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/points/order/card/validate/create.post", cache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("serverId", cache.serverId);
        addBillingPair("paymentId", String.valueOf(112));
        addBillingPair("cardCode", cache.importParams.productId);
        addBillingPair("currency", cache.importParams.productCurrency);
        addBillingPair("amount",  cache.importParams.productPrice);
        addBillingPair("number", "1");
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        
        buildParamPair();
    }
}
