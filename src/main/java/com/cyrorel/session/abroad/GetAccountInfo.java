/*
 * Queries account details for a given account name on the home host through the array-style
 * session. The sandbox flag chooses the security settings.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingArrayHttpSession;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.session.base.BillingSecurity;

public class GetAccountInfo extends BillingArrayHttpSession {

    public GetAccountInfo(String account) {
        String baseHost = DataCache.getInstance().hostParams.hostHome;
        setAddress(String.format("%s/passport/getAccountInfo.do", baseHost));

        String accountName = account;
        // The prefix is added only when it is absent, and the name is then GBK-encoded; a null
        // account throws here on contains.
        if (!accountName.contains("$#231_")) {
            accountName = "$#231_" + accountName;
        }
        addBillingPair("account", BillingEncode.enCode(accountName, "GBK"));
        buildParamPair();
    }

    @Override
    public BillingSecurity getSecurity() {
        // Sandbox runs use the second sandbox security object, and all others use the default one.
        if (DataCache.getInstance().isSandbox) {
            return BillingSecurity.securitySandbox2;
        } else {
            return BillingSecurity.security;
        }
    }
}
