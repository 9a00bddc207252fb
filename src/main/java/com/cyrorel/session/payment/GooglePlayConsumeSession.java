/*
 * Builds the Google Play consume request for a completed Purchase, taking its order id and
 * purchase token. Before anything else, it resets the migration host and adds the migration
 * header, then reads the abroad host from DataCache. When isOverseasMigrationHome is set, a fixed
 * package name and buildMigrationParamPair are used; otherwise the app's own package name and
 * buildParamPair are used.
 */
package com.cyrorel.session.payment;

import com.android.billingclient.api.Purchase;
import com.cyrorel.BillingService;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.MyEngine;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

public class GooglePlayConsumeSession extends BillingAbroadHttpSession
{
    public GooglePlayConsumeSession(Purchase purchase, String respCode, String developerPayload)
    {
        super();
        
        BillingService.resetMigrationHost();
        addMigrationHeader();
        
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/googleplay/consume.post", cache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("orderId", purchase.getOrderId());

        if(DataCache.getInstance().isOverseasMigrationHome)
        {
        	addBillingPair("packageName", "com.snailgamesusa.conquest");
        }
        else
        {
        	addBillingPair("packageName", MyEngine.getEngine().getContext().getPackageName());
        }
        addBillingPair("productId", cache.importParams.productId);
        addBillingPair("token", purchase.getPurchaseToken());
        addBillingPair("developerPayload", developerPayload);
        addBillingPair("clientIp", BillingUtil.getLocalIp());

        if(DataCache.getInstance().isOverseasMigrationHome)
            buildMigrationParamPair();
        else
    		buildParamPair();
        
        // respCode is added through addParam after the pairs are built, not through addBillingPair
        // like the other fields.
        addParam("respCode", respCode);
    }
}
