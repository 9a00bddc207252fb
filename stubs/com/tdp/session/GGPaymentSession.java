// Stand-in for the GoodGames wallet SDK's GGPaymentSession (com.tdp.session): opens the payment
// session of the merchant app that GGWallet pays in.
package com.tdp.session;

public class GGPaymentSession {
    private static String currentAppId;

    public GGPaymentSession(String appId, String secretKey) {
        currentAppId = appId;
    }

    /** The app id of the last session opened. */
    public static String getAppId() {
        return currentAppId;
    }
}
