/*
 * Binds an alias and a password to the current account on the abroad host's third-party path,
 * sending both inside one encrypted data field. getData assembles JSON from the current aid,
 * LoginHttpApp's session id, the device UUID, the alias and the MD5 of the password, then encrypts
 * it with BindAccountAes.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.session.base.BindAccountAes;
import com.cyrorel.session.base.LoginHttpApp;
import com.cyrorel.util.BillingUtil;

import org.json.JSONObject;

public class BindAccountThirdSessionAbroad extends BillingAbroadHttpSession {

    public BindAccountThirdSessionAbroad(String wuzhuAccount, String password) {
        String baseHost = DataCache.getInstance().hostParams.hostAbroad;
        setAddress(String.format("%s/json/passport/3party/accountbind.post", baseHost));
        addBillingPair("data", getData(wuzhuAccount, password));
        buildParamPair();
    }

    private String getData(String wuzhuAccount, String password) {
        String aid = AccountManager.getCurrentAccount().getAid();
        String sessionId = LoginHttpApp.sessionId;
        String uuid = BillingUtil.getUUID();
        // JSONObject.quote adds the surrounding quotes and escapes the alias, so a name containing
        // a quote still gives valid JSON; the aid stays unquoted as a number.
        String params = String.format(
                "{\"aid\":%s,\"alias\":%s,\"password\":\"%s\",\"sessionId\":\"%s\",\"uuid\":\"%s\"}", aid,
                JSONObject.quote(wuzhuAccount), BillingEncode.MD5(password), sessionId, uuid);
        return BindAccountAes.encrypt(params);
    }
}
