/*
 * Builds the Naver store consume request from a Purchase, sending its developer payload as
 * orderId, its payment sequence, its nonce converted to a string, and the local IP. It adds no
 * aid, and buildParamPair runs after the pairs.
 */
package com.cyrorel.session.payment;

import com.naver.android.appstore.iap.Purchase;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

public class NaverConsumeSession extends BillingAbroadHttpSession
{
    public NaverConsumeSession(Purchase purchase)
    {
        super();
        
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/nstore/consume.post", cache.hostParams.hostAbroad));
        addBillingPair("orderId", purchase.getDeveloperPayload());
        addBillingPair("paymentSeq", purchase.getPaymentSeq());
        addBillingPair("nonce", String.valueOf(purchase.getNonce()));
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        
        buildParamPair();
    }
}
