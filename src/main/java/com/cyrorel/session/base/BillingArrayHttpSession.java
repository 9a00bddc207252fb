package com.cyrorel.session.base;

import com.cyrorel.net.http.HttpPair;
import com.cyrorel.net.http.HttpSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Session for the home and role servers (*.do). The pairs are sent in the order they were added,
 * followed by accessId, accessType, seconds and accessVerify = MD5(values in order + seconds +
 * accessId + accessType + accessPasswd + seed), signed with getSecurity().
 */
public class BillingArrayHttpSession extends HttpSession {

    private List<HttpPair> billingPairs = new ArrayList<HttpPair>();

    protected void addBillingPair(String key, String value) {
        // No unsigned option here: every non-null value is signed.
        billingPairs.add(new HttpPair(key, value));
    }

    /**
     * Credentials that sign this request; subclasses pick the server's.
     */
    public BillingSecurity getSecurity() {
        // Read once per buildParamPair; an override changes both the sent accessId and accessType
        // and the digest.
        return BillingSecurity.security;
    }

    protected void buildParamPair() {
        BillingSecurity security = getSecurity();
        // Milliseconds, sent as "seconds" and signed as the same string.
        String seconds = String.valueOf(System.currentTimeMillis());
        StringBuilder sign = new StringBuilder();
        for (HttpPair pair : billingPairs) {
            addParam(pair.getName(), pair.getValue());
            // Null values are sent but add nothing to the signature.
            if (pair.getValue() != null) {
                sign.append(pair.getValue());
            }
        }
        sign.append(seconds).append(security.accessId).append(security.accessType)
                .append(security.accessPasswd).append(security.seed);
        addParam("accessId", security.accessId);
        addParam("accessType", security.accessType);
        addParam("seconds", seconds);
        addParam("accessVerify", BillingEncode.MD5(sign.toString()));
    }
}
