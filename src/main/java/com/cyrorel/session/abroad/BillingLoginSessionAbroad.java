/*
 * Prepares a password login request to the abroad host's versioned login path. It sends the
 * account as given, the password as an MD5 hash, issuer id 1 and the device UUID, then builds the
 * parameters once all pairs are added.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.util.BillingUtil;

public class BillingLoginSessionAbroad extends BillingAbroadHttpSession {

    public BillingLoginSessionAbroad(String account, String password) {
        String baseHost = DataCache.getInstance().hostParams.hostAbroad;
        setAddress(String.format("%s/v2/passport/session/login.post", baseHost));

        addBillingPair("issuerId", "1");
        addBillingPair("account", account);
        addBillingPair("password", BillingEncode.MD5(password));
        addBillingPair("uuid", BillingUtil.getUUID());

        buildParamPair();
    }
}
