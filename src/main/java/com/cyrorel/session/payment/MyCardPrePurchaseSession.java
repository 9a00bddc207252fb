/*
 * Builds the MyCard prepurchase request and parses the AuthCode from its reply. One constructor
 * reads everything from DataCache and does nothing if the cache or its host params are missing.
 * The Context-taking constructor saves the address and order to the PurchaseSession preferences
 * whenever the cache is present, and reads them back when it is not. The nested Response pulls
 * AuthCode only from a successful reply.
 */
package com.cyrorel.session.payment;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.response.AbstractBaseResponse;
import com.cyrorel.util.BillingUtil;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCardPrePurchaseSession extends BillingAbroadHttpSession
{
    public MyCardPrePurchaseSession()
    {
        super();

        DataCache cache = DataCache.getInstance();
        // If the cache or host params are missing, the constructor returns with no address and no
        // pairs, and buildParamPair is never called.
        if(cache == null || cache.hostParams == null)
            return;
        setAddress(String.format("%s/json/payment/mycard/prepurchase.post", cache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("orderNo", cache.importParams.order);
        addBillingPair("paymentType", "");
        addBillingPair("clientIp", BillingUtil.getLocalIp());

        buildParamPair();
    }

    public MyCardPrePurchaseSession(WeakReference<Context> ReContext)
    {
        super();

        String address = null;
        String order = null;

        DataCache cache = DataCache.getInstance();
        // Example: with the cache populated, the address and order are written to preferences. If
        // the session is later built with hostParams null, the same values come back from
        // preferences, or empty strings if none were ever saved.
        if(cache == null || cache.hostParams == null)
        {
            address = getPurchaseSession(ReContext.get(), "address");
            order = getPurchaseSession(ReContext.get(), "order");
        }
        else
        {
            address = String.format("%s/json/payment/mycard/prepurchase.post", cache.hostParams.hostAbroad);
            order = cache.importParams.order;
            savePurchaseSession(ReContext.get(), "address", address);
            savePurchaseSession(ReContext.get(), "order", order);
        }

        setAddress(address);
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("orderNo", order);
        addBillingPair("paymentType", "");
        addBillingPair("clientIp", BillingUtil.getLocalIp());

        buildParamPair();
    }

    private void savePurchaseSession(Context context, String key, String value)
    {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read straight afterwards sees the new value.
        SharedPreferences preference = context.getSharedPreferences("PurchaseSession", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(key, value);
        editor.apply();
    }

    private String getPurchaseSession(Context context, String key)
    {
        SharedPreferences prefs = context.getSharedPreferences("PurchaseSession", Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    public static class Response extends AbstractBaseResponse
    {
        public Response(String responseJson)
        {
            super();

            setResponseJson(responseJson);

            try
            {
                // AuthCode is read only when getCode() returns 1; any other code leaves authCode
                // null.
                if (getCode() == 1)
                {
                    JSONObject json = new JSONObject(responseJson);
                    if (json.has("AuthCode"))
                    {
                        authCode = json.getString("AuthCode");
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        private String authCode;

        public String getAuthCode()
        {
            return authCode;
        }
    }
}
