package com.cyrorel.session.payment;

import com.cyrorel.BillingVersion;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * Creates a Gash order for the cached product.
 */
public class GashOrderSession extends BillingAbroadHttpSession
{
    /**
     * Gash order of type 0 (platform 207).
     */
    public GashOrderSession()
    {
        this(0);
    }

    /**
     * @param type Gash order type sent to the server; platform 208 uses 1
     */
    public GashOrderSession(int type)
    {
        // The aid comes from the current account, not from LoginHttpApp.aid, so a current account
        // must be set.
        super();

        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/gash/order/create.post", cache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("serverId", cache.serverId);
        // The type is sent as decimal text, for example 1 becomes "1".
        addBillingPair("type", String.valueOf(type));
        addBillingPair("cardCode", cache.importParams.productId);
        addBillingPair("number", "1");
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        // The note is added only for the GOOGLE build, and before buildParamPair, like every other
        // pair.
        if(DataCache.getInstance().billingVersion.equals(BillingVersion.GOOGLE))
            addBillingPair("note", getJsonNote());

        // As in every session of this package, this is called once all pairs are in place.
        buildParamPair();
    }
}
