/*
 * Builds the request that saves an Amazon purchase on the server, tying the receipt to the current
 * account and to the order id held in the data cache. All pairs are added before buildParamPair,
 * which the constructor calls last.
 */
package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;

public class AmazonSaveSession extends BillingAbroadHttpSession
{
    public AmazonSaveSession(String receiptId, String userId)
    {
        super();

        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/amazon/purchase/save.post", cache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("orderId", cache.importParams.order);
        addBillingPair("userId", userId);
        addBillingPair("receiptId", receiptId);

        buildParamPair();
    }
}
