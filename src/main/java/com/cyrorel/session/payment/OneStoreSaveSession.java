/*
 * Builds the OneStore verify request from the app id, transaction id and signed data; it sends the
 * same fields as the consume request except orderId, and no aid.
 */
package com.cyrorel.session.payment;

import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;

public class OneStoreSaveSession extends BillingAbroadHttpSession
{
    public OneStoreSaveSession(String appId, String txId, String signData)
    {
        super();
        
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/onestore/verify.post", cache.hostParams.hostAbroad));
        addBillingPair("appid", appId);
        addBillingPair("txid", txId);
        addBillingPair("signdata", signData);
        
        buildParamPair();
    }
}
