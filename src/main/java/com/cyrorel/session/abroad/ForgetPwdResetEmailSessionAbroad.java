/*
 * Completes an email password reset on the abroad host. It posts the user name, issuer id 1, the
 * token from the email and the new password, which is sent only as an MD5 hash.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.base.BillingEncode;

public class ForgetPwdResetEmailSessionAbroad extends BillingAbroadHttpSession {
    public ForgetPwdResetEmailSessionAbroad(String userName, String token, String password) {
        String baseHost = DataCache.getInstance().hostParams.hostAbroad;
        setAddress(String.format("%s/json/passport/password/resetpwdbyemail.post", baseHost));

        addBillingPair("account", userName);
        addBillingPair("issuerId", "1");
        addBillingPair("emailtoken", token);
        addBillingPair("newpwd", BillingEncode.MD5(password));

        buildParamPair();
    }
}
