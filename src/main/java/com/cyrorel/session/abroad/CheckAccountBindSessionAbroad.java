package com.cyrorel.session.abroad;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * Asks which third-party accounts are bound to the current account.
 */
public class CheckAccountBindSessionAbroad extends BillingAbroadHttpSession {

    public CheckAccountBindSessionAbroad() {
        String baseHost = DataCache.getInstance().hostParams.hostAbroad;
        setAddress(String.format("%s/json/passport/3party/bindcheck.post", baseHost));

        // Reads the current account now, so create this only once an account is signed in.
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("uuid", BillingUtil.getUUID());

        // Must come after every pair: only pairs added before it are sent and signed.
        buildParamPair();
    }
}
