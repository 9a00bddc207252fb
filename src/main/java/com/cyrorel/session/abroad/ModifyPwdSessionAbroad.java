/*
 * Changes the current account's password on the abroad host. The old and new passwords arrive in
 * plain form and are sent only as MD5 hashes. Alongside them go the stored aid and account name,
 * LoginHttpApp's static session id as it stands at construction time, the local IP and the device
 * UUID.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.session.base.LoginHttpApp;
import com.cyrorel.util.BillingUtil;

public class ModifyPwdSessionAbroad extends BillingAbroadHttpSession {

    public ModifyPwdSessionAbroad(String pwdOld, String pwdNew) {
        String baseHost = DataCache.getInstance().hostParams.hostAbroad;
        setAddress(String.format("%s/json/passport/password/updatePwd.post", baseHost));

        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("account", AccountManager.getCurrentAccount().getAccount());
        addBillingPair("oldPwd", BillingEncode.MD5(pwdOld));
        addBillingPair("newPwd", BillingEncode.MD5(pwdNew));
        addBillingPair("sessionId", LoginHttpApp.sessionId);
        addBillingPair("clientIP", BillingUtil.getLocalIp());
        addBillingPair("uuid", BillingUtil.getUUID());

        buildParamPair();
    }
}
