/*
 * Builds the Google Play save request that records a purchase on the server. It sends the
 * purchase's order id and purchase token along with the developer payload and the local IP. As in
 * the other Google Play sessions, the migration host is reset and the migration header added
 * before the address is set, and isOverseasMigrationHome selects buildMigrationParamPair over
 * buildParamPair.
 */
package com.cyrorel.session.payment;

import com.android.billingclient.api.Purchase;
import com.cyrorel.BillingService;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

public class GooglePlaySaveSession extends BillingAbroadHttpSession
{
    public GooglePlaySaveSession(Purchase purchase, String developerPayload)
    {
        super();
        
        BillingService.resetMigrationHost();
        addMigrationHeader();
        
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/googleplay/save.post", cache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("orderId", purchase.getOrderId());
        addBillingPair("purchaseToken", purchase.getPurchaseToken());
        addBillingPair("developerPayload", developerPayload);
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        
        if(DataCache.getInstance().isOverseasMigrationHome)
            buildMigrationParamPair();
        else
    		buildParamPair();
    }
}
