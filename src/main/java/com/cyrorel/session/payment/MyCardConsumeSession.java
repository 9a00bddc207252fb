/*
 * Builds the MyCard consume request for the order held in DataCache, sending the account aid, the
 * order number and the local IP, then calling buildParamPair once all three pairs are added.
 */
package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

public class MyCardConsumeSession extends BillingAbroadHttpSession
{
    public MyCardConsumeSession()
    {
        super();

        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/mycard/consume.post", cache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("orderNo", cache.importParams.order);
        addBillingPair("clientIp", BillingUtil.getLocalIp());

        buildParamPair();
    }
}
