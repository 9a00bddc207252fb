/*
 * Binds a third-party sign-in on the abroad host's versioned path, sending an ID token instead of
 * an access token. The caller supplies the aid, uid, token and session id, and the device UUID is
 * added here.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

public class BindGoogleSessionIdAbroad extends BillingAbroadHttpSession {
    
    public BindGoogleSessionIdAbroad(String aid, String uid, String idToken, String sessionId) {
        String baseHost = DataCache.getInstance().hostParams.hostAbroad;
        setAddress(String.format("%s/v2/json/passport/3party/google/bind.post", baseHost));
        
        addBillingPair("aid", aid);
        addBillingPair("uid", uid);
        addBillingPair("idToken", idToken);
        addBillingPair("sessionId", sessionId);
        addBillingPair("uuid", BillingUtil.getUUID());
        
        buildParamPair();
    }
}
