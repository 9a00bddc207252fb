/*
 * Asks the abroad host to email a reset token for a user name, sending issuer id 1 and the local
 * IP. The language field follows the same rule as the email-binding request: the full locale for
 * Chinese, such as zh_TW, only the language code otherwise, and no field when no locale is cached.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

public class ForgetPwdSendEmailSessionAbroad extends BillingAbroadHttpSession {

    public ForgetPwdSendEmailSessionAbroad(String userName) {
        DataCache cache = DataCache.getInstance();
        String baseHost = cache.hostParams.hostAbroad;
        setAddress(String.format("%s/json/passport/password/sendemailtoken.post", baseHost));

        addBillingPair("account", userName);
        addBillingPair("issuerId", "1");
        addBillingPair("clientIp", BillingUtil.getLocalIp());

        if (cache.locale != null) {
            if (cache.locale.getLanguage().equalsIgnoreCase("zh")) {
                addBillingPair("languageType", cache.locale.toString());
            } else {
                addBillingPair("languageType", cache.locale.getLanguage());
            }
        }

        buildParamPair();
    }
}
