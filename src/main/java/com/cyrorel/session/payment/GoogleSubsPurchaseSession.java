/*
 * Builds the Google Play subscription purchase request, combining the Purchase's token and order
 * id with the caller's productId, the cached server and role ids, and the two status flags. Unlike
 * the one-time purchase sessions, it does no migration setup, uses the app's own package name and
 * builds with buildParamPair.
 */
package com.cyrorel.session.payment;

import com.android.billingclient.api.Purchase;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.MyEngine;
import com.cyrorel.session.base.BillingAbroadHttpSession;

public class GoogleSubsPurchaseSession extends BillingAbroadHttpSession
{
    public GoogleSubsPurchaseSession(Purchase purchase, String productId, int isCanceled, String isChanged)
    {
        super();

        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/googleplay/subs/purchase.post", cache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("packageName", MyEngine.getEngine().getContext().getPackageName());
        // The product id goes out as productId, and isChanged ("1" for another role) as change.
        addBillingPair("productId", productId);
        addBillingPair("purchaseToken", purchase.getPurchaseToken());
        addBillingPair("orderId", purchase.getOrderId());
        addBillingPair("serverId", cache.serverId);
        // roleId is read from the cache, so it is whichever role is stored there when the session
        // is built.
        addBillingPair("roleId", cache.roleId);
        addBillingPair("change", isChanged);
        // isCanceled goes out as the cancelled flag, in decimal form.
        addBillingPair("cancelled", String.valueOf(isCanceled));

        buildParamPair();
    }
}
