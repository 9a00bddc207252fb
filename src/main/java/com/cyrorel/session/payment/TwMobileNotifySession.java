package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * Tells the server that Taiwan Mobile billed the cached order, with the carrier's transaction.
 */
public class TwMobileNotifySession extends BillingAbroadHttpSession
{
    /**
     * The three carrier values are passed through as given. importParams.order names the order
     * that was billed.
     */
    public TwMobileNotifySession(String userId, String transNo, String extraInfo)
    {
        super();

        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/twm/notify.post", cache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        // The order number must already be in importParams before this session is built.
        addBillingPair("orderNo", cache.importParams.order);
        addBillingPair("userId", userId);
        addBillingPair("transNo", transNo);
        addBillingPair("extraInfo", extraInfo);
        addBillingPair("clientIp", BillingUtil.getLocalIp());

        buildParamPair();
    }
}
