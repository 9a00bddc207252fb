/*
 * Asks the home host, through the array-style session, to link an alias name to the current
 * account. Both names carry the $#231_ prefix and are GBK-encoded. The security settings are
 * chosen by the sandbox flag.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingArrayHttpSession;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.session.base.BillingSecurity;

/**
 * 绑定 Session
 */
public class BindAccountSessionHome extends BillingArrayHttpSession {


    public BindAccountSessionHome(String wuzhuAccount) {
        String baseHost = DataCache.getInstance().hostParams.hostHome;
        setAddress(String.format("%s/passport/bindAlias.do", baseHost));

        String accountName = AccountManager.getCurrentAccount().getAccount();
        // The prefix is added only when it is missing, so a name that already contains it is not
        // doubled; abc becomes $#231_abc.
        if (!accountName.contains("$#231_")) {
            accountName = "$#231_" + accountName;
        }
        addBillingPair("account", BillingEncode.enCode(accountName, "GBK"));
        // The alias always gets the prefix, with no check for an existing one.
        addBillingPair("aliasName", BillingEncode.enCode("$#231_" + wuzhuAccount, "GBK"));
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
