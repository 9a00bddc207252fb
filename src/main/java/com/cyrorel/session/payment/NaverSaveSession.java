/*
 * Builds the Naver store verify request with the same fields as the consume request: the
 * Purchase's developer payload as orderId, its payment sequence, its nonce as a string and the
 * local IP. Only the endpoint differs, and buildParamPair runs last.
 */
package com.cyrorel.session.payment;

import com.naver.android.appstore.iap.Purchase;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

public class NaverSaveSession extends BillingAbroadHttpSession
{
    public NaverSaveSession(Purchase purchase)
    {
        super();
        
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/nstore/verify.post", cache.hostParams.hostAbroad));
        addBillingPair("orderId", purchase.getDeveloperPayload());
        addBillingPair("paymentSeq", purchase.getPaymentSeq());
        addBillingPair("nonce", String.valueOf(purchase.getNonce()));
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        
        buildParamPair();
    }
}
