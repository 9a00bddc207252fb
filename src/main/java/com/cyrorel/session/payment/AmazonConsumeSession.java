/*
 * Builds the request that reports an Amazon purchase receipt as consumed, posting to the consume
 * endpoint under the abroad host. The constructor sets the address, adds the account aid, the
 * given user and receipt ids and the local IP, then calls buildParamPair last.
 */
package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

public class AmazonConsumeSession extends BillingAbroadHttpSession
{
    public AmazonConsumeSession(String receiptId, String userId)
    {
        super();

        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/amazon/purchase/consume.post", cache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("userId", userId);
        addBillingPair("receiptId", receiptId);
        addBillingPair("clientIp", BillingUtil.getLocalIp());

        buildParamPair();
    }
}
