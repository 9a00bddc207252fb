/*
 * Builds the OneStore consume request from the caller's order id, app id, transaction id and
 * signed data, posted to the consume endpoint under the abroad host with no account aid or client
 * IP.
 */
package com.cyrorel.session.payment;

import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;

public class OneStoreConsumeSession extends BillingAbroadHttpSession
{
    public OneStoreConsumeSession(String appId, String orderId, String txId, String signData)
    {
        super();
        
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/onestore/consume.post", cache.hostParams.hostAbroad));
        addBillingPair("orderId", orderId);
        addBillingPair("appid", appId);
        addBillingPair("txid", txId);
        addBillingPair("signdata", signData);
        
        buildParamPair();
    }
}
