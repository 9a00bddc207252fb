/*
 * Builds the Google Play prepurchase request that creates an order before the purchase flow. The
 * no-argument constructor resets the migration host and adds the migration header first, then
 * sends the cached server id as teamId. It chooses the package name and the pair builder by
 * isOverseasMigrationHome. A note pair is added only when the billing version is GOOGLE.
 */
package com.cyrorel.session.payment;

import com.cyrorel.BillingService;
import com.cyrorel.BillingVersion;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.MyEngine;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

public class GooglePlayOrderSession extends BillingAbroadHttpSession
{
    public GooglePlayOrderSession()
    {
        super();
        
        BillingService.resetMigrationHost();
        addMigrationHeader();
        
        DataCache cache = DataCache.getInstance();

        setAddress(String.format("%s/json/payment/googleplay/prepurchase.post", cache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());

        // The same flag is checked again at the end, so the fixed package name is paired with
        // buildMigrationParamPair and the app's package name with buildParamPair.
        if(DataCache.getInstance().isOverseasMigrationHome)
        {
        	addBillingPair("packageName", "com.snailgamesusa.conquest");
        }
        else
        {
        	addBillingPair("packageName", MyEngine.getEngine().getContext().getPackageName());
        }
        addBillingPair("productId", cache.importParams.productId);
        addBillingPair("teamId", cache.serverId);
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        if(DataCache.getInstance().billingVersion.equals(BillingVersion.GOOGLE))
        	addBillingPair("note", getJsonNote());

        if(DataCache.getInstance().isOverseasMigrationHome)
            buildMigrationParamPair();
        else
    		buildParamPair();
    }

    /**
     * This constructor skips the migration reset and header, sends a fixed aid and an empty
     * packageName, and builds with buildParamPair.
     */
    public GooglePlayOrderSession(String userID)
    {
        super();
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/googleplay/prepurchase.post", cache.hostParams.hostAbroad));
        addBillingPair("aid", "25800289");
        addBillingPair("packageName", "");
        addBillingPair("productId", cache.importParams.productId);
        addBillingPair("teamId", cache.serverId);
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        if(DataCache.getInstance().billingVersion.equals(BillingVersion.GOOGLE))
            addBillingPair("note", getJsonNote());

        buildParamPair();
    }
}
