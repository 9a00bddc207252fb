/*
 * Binds a third-party sign-in to an account on the abroad host. The caller supplies the aid, user
 * id, access token and session id, and only the device UUID is filled in here before the
 * parameters are built.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

public class BindGoogleSessionAbroad extends BillingAbroadHttpSession {

    public BindGoogleSessionAbroad(String aid, String uid, String ticket, String sessionId) {
        String baseHost = DataCache.getInstance().hostParams.hostAbroad;
        setAddress(String.format("%s/json/passport/3party/google/bind.post", baseHost));

        addBillingPair("aid", aid);
        addBillingPair("uid", uid);
        addBillingPair("accessToken", ticket);
        addBillingPair("sessionId", sessionId);
        addBillingPair("uuid", BillingUtil.getUUID());

        buildParamPair();
    }
}
