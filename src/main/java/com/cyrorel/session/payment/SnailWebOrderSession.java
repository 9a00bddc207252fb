package com.cyrorel.session.payment;

import com.cyrorel.BillingVersion;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * Creates an order paid on the web cashier (platform 301). The price and currency of the cached
 * product are sent, since the payment later works from the order alone.
 */
public class SnailWebOrderSession extends BillingAbroadHttpSession
{
    public SnailWebOrderSession()
    {
        super();

        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/snailweb/order/create.post", cache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("serverId", cache.serverId);
        addBillingPair("cardCode", cache.importParams.productId);
        // Currency and price are sent as cached, for example "USD" and "4.99", because the web
        // payment works from the order alone.
        addBillingPair("currency", cache.importParams.productCurrency);
        addBillingPair("amount", cache.importParams.productPrice);
        // Always one unit per order.
        addBillingPair("number", "1");
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        // The note is added only for the GOOGLE build, and before buildParamPair.
        if(DataCache.getInstance().billingVersion.equals(BillingVersion.GOOGLE))
            addBillingPair("note", getJsonNote());

        buildParamPair();
    }
}
