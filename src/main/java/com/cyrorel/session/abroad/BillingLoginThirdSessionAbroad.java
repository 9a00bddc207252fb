/*
 * Asks the abroad host to generate a session for the current account, sending one encrypted data
 * field instead of separate pairs. getData builds a small JSON text with the account aid, the
 * current time in milliseconds and the device UUID, then encrypts it with BindAccountAes before
 * the constructor adds it.
 */
package com.cyrorel.session.abroad;

import android.util.Log;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.base.BindAccountAes;
import com.cyrorel.util.BillingUtil;

public class BillingLoginThirdSessionAbroad extends BillingAbroadHttpSession {

    public BillingLoginThirdSessionAbroad() {
        String baseHost = DataCache.getInstance().hostParams.hostAbroad;
        setAddress(String.format("%s/json/passport/session/generate.post", baseHost));
        addBillingPair("data", getData());
        buildParamPair();
    }

    private String getData() {
        // The aid is left unquoted, so it lands as a JSON number, while the uuid is quoted; an aid
        // of 1001 yields a text starting with {"aid":1001,.
        String params = String.format(
                "{\"aid\":%s,\"timeMillis\":%s,\"uuid\":\"%s\"}", AccountManager.getCurrentAccount().getAid(),
                String.valueOf(System.currentTimeMillis()), BillingUtil.getUUID());
        Log.d("ThirdSessionAbroad", "data=" + params);
        return BindAccountAes.encrypt(params);
    }
}
