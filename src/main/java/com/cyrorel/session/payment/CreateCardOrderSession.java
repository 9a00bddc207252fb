/*
 * Builds a points card-order creation request whose paymentId depends on the payType the caller
 * passes in. The constructor reads the shared DataCache singleton for host, server, game id and
 * product, and the current account for aid. It then picks a paymentId through a chain of payType
 * checks before adding the fixed card fields. A note pair is added only when the cached billing
 * version is GOOGLE, and buildParamPair runs after every pair is in place.
 */
package com.cyrorel.session.payment;

import com.cyrorel.BillingVersion;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

public class CreateCardOrderSession extends BillingAbroadHttpSession
{
    public CreateCardOrderSession(int payType)
    {
        super();

        DataCache cache = DataCache.getInstance();
        // gameId is parsed up front, but only payType 206 uses it, to choose among per-game
        // payment ids.
        int gameId = Integer.valueOf(cache.gameId).intValue();

        setAddress(String.format("%s/json/payment/points/order/card/create.post", cache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("serverId", cache.serverId);
        // payType 100 adds no paymentId, and neither do 200, 201, 202, 207, 208 or any value not
        // listed below; the request then goes out without that pair.
        if (payType == 100)
        {
        }
        else if (payType == 101)
        {
            addBillingPair("paymentId", String.valueOf(602));
        }
        else if (payType == 102)
        {
            addBillingPair("paymentId", String.valueOf(40));
        }
        else if (payType == 103)
        {
            addBillingPair("paymentId", String.valueOf(120));
        }
        else if (payType == 104)
        {
            addBillingPair("paymentId", String.valueOf(119));
        }
        else if ((payType != 200) && (payType != 201) && (payType != 202))
        {
            if (payType == 203)
            {
                addBillingPair("paymentId", String.valueOf(113));
                addBillingPair("paymentType", "GGCOIN");
            }
            else if (payType == 204)
            {
                addBillingPair("paymentId", String.valueOf(114));
            }
            else if (payType == 205)
            {
                addBillingPair("paymentId", String.valueOf(118));
            }
            else if (payType == 206)
            {
                // Example: payType 206 with gameId 44 sends paymentId "1146", while a gameId other
                // than 40, 44 or 84 falls through to "1240".
                if (gameId == 40)
                {
                    addBillingPair("paymentId", String.valueOf(1140));
                }
                else if (gameId == 44)
                {
                    addBillingPair("paymentId", String.valueOf(1146));
                }
                else if (gameId == 84)
                {
                    addBillingPair("paymentId", String.valueOf(1148));
                }
                else
                {
                    addBillingPair("paymentId", String.valueOf(1240));
                }
            }
            else if ((payType != 207) && (payType != 208))
            {
                if (payType == 209)
                {
                    addBillingPair("paymentId", String.valueOf(128));
                }
                else if (payType == 210)
                {
                    addBillingPair("paymentId", String.valueOf(1051));
                }
                else if (payType == 211)
                {
                    addBillingPair("paymentId", String.valueOf(341));
                }
            }
        }
        // These pairs are added for every payType, including those that set no paymentId.
        addBillingPair("cardCode", cache.importParams.productId);
        addBillingPair("number", "1");
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        if(DataCache.getInstance().billingVersion.equals(BillingVersion.GOOGLE))
            addBillingPair("note", getJsonNote());

        buildParamPair();
    }
}
