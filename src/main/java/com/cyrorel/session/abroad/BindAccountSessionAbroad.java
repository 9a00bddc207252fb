/*
 * Binds an alias name and a new password to the current account on the abroad host. The old
 * password is taken from the stored current account and the new one from the caller, and both are
 * sent as MD5 hashes. The aid and session id are read from LoginHttpApp's static fields at
 * construction time, so they carry whatever those fields hold then.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.session.base.LoginHttpApp;
import com.cyrorel.util.BillingUtil;

public class BindAccountSessionAbroad extends BillingAbroadHttpSession {

    public BindAccountSessionAbroad(String wuzhuAccount, String password) {
        String baseHost = DataCache.getInstance().hostParams.hostAbroad;
        setAddress(String.format("%s/v2/json/passport/information/accountbind.post", baseHost));

        addBillingPair("aid", LoginHttpApp.aid);
        addBillingPair("oldPwd", BillingEncode.MD5(AccountManager.getCurrentAccount().getPwd()));
        addBillingPair("newPwd", BillingEncode.MD5(password));
        addBillingPair("alias", wuzhuAccount);
        addBillingPair("sessionId", LoginHttpApp.sessionId);
        addBillingPair("uuid", BillingUtil.getUUID());
        addBillingPair("clientIP", BillingUtil.getLocalIp());
        buildParamPair();
    }
}
