package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.util.BillingUtil;

/**
 * Pays an open snail coin transaction with the account's payment password. The reply code is 1,
 * or 2200 when the transaction was already paid.
 */
public class SnailCoinPaymentSession extends BillingAbroadHttpSession
{
    /**
     * txid is the one returned by SnailCoinCreateSession, and pwd is the plain password typed by
     * the player.
     */
    public SnailCoinPaymentSession(String txid, String pwd)
    {
        super();

        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/snailcoin/pay.post", cache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("txid", txid);
        // Only the MD5 of the password is sent, never the plain text.
        addBillingPair("pwd", BillingEncode.MD5(pwd));
        addBillingPair("clientIp", BillingUtil.getLocalIp());

        buildParamPair();
    }
}
