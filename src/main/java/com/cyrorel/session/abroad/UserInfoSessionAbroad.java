package com.cyrorel.session.abroad;

import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.base.LoginHttpApp;
import com.cyrorel.util.BillingUtil;

/**
 * Reads the signed-in account's details (bound e-mail and mobile, alias). Sent through
 * LoginHttpApp, which signs in first.
 */
public class UserInfoSessionAbroad extends BillingAbroadHttpSession {

    public UserInfoSessionAbroad() {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/json/passport/information/query.post", cache.hostParams.hostAbroad));

        // Read from LoginHttpApp when the session is built, so sign-in must have set them first;
        // later changes are not picked up.
        addBillingPair("aid", LoginHttpApp.aid);
        addBillingPair("sessionId", LoginHttpApp.sessionId);
        addBillingPair("gameId", cache.gameId);
        addBillingPair("uuid", BillingUtil.getUUID());

        buildParamPair();
    }
}
