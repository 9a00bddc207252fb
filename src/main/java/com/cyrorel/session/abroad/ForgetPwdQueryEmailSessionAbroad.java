/*
 * Looks up the email on file for a user name before a password reset. It posts the account, fixed
 * issuer id 1 and the local IP to the abroad host.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

public class ForgetPwdQueryEmailSessionAbroad extends BillingAbroadHttpSession {

    public ForgetPwdQueryEmailSessionAbroad(String userName) {
        String baseHost = DataCache.getInstance().hostParams.hostAbroad;
        setAddress(String.format("%s/json/passport/queryemail.post", baseHost));

        addBillingPair("account", userName);
        addBillingPair("issuerId", "1");
        addBillingPair("clientIp", BillingUtil.getLocalIp());

        buildParamPair();
    }
}
