/*
 * Asks the abroad host to send an email verification for the current account, posting type 1 with
 * the address to verify. The account field falls back in steps: the stored account name; the
 * device UUID when that name is empty; and when it is null, the cached black-dialog user name, or
 * else the UUID. A language field is added only when a locale is cached.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.base.LoginHttpApp;
import com.cyrorel.util.BillingUtil;

public class BindEmailSendSessionAbroad extends BillingAbroadHttpSession {

    public BindEmailSendSessionAbroad(String email) {
        DataCache cache = DataCache.getInstance();
        String baseHost = cache.hostParams.hostAbroad;
        setAddress(String.format("%s/json/passport/information/authemail.post", baseHost));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        String account = AccountManager.getCurrentAccount().getAccount();
        if (account != null) {
            if (account.equals("")) {
                addBillingPair("account", BillingUtil.getUUID());
            } else {
                addBillingPair("account", AccountManager.getCurrentAccount().getAccount());
            }
        } else {
            if (cache.blackDialogAccount != null && cache.blackDialogAccount.userName != null) {
                addBillingPair("account", cache.blackDialogAccount.userName);
            } else {
                addBillingPair("account", BillingUtil.getUUID());
            }
        }
        addBillingPair("sessionId", LoginHttpApp.sessionId);
        addBillingPair("uuid", BillingUtil.getUUID());
        addBillingPair("gameId", cache.gameId);
        // Type 1 here and type 2 in the code-confirming request go to the same path; together with
        // the validation code, this is what sets the two calls apart.
        addBillingPair("type", "1");
        addBillingPair("email", email);
        if (cache.locale != null) {
            // For Chinese the full locale text is sent so the region is kept, for example zh_CN or
            // zh_TW; any other language sends only its code, for example en.
            if (cache.locale.getLanguage().equalsIgnoreCase("zh")) {
                addBillingPair("languageType", cache.locale.toString());
            } else {
                addBillingPair("languageType", cache.locale.getLanguage());
            }
        }

        buildParamPair();
    }
}
