/*
 * Builds the Gash consume request from the caller's token and rrn, plus the order id held in
 * DataCache, which is sent as coid; unlike most sessions here, it sends no aid or client IP.
 */
package com.cyrorel.session.payment;

import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;

public class GashConsumeSession extends BillingAbroadHttpSession
{
    public GashConsumeSession(String token, String rrn)
    {
        super();

        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/gash/consume.post", cache.hostParams.hostAbroad));
        addBillingPair("token", token);
        addBillingPair("coid", cache.importParams.order);
        addBillingPair("rrn", rrn);

        buildParamPair();
    }
}
