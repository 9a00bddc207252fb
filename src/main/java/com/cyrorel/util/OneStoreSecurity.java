package com.cyrorel.util;

import com.zenvitro.google.util.Security;

/**
 * Checks the RSA signature of a ONE store purchase against the app's Base64 public key; the check is
 * the same as the store purchases' in com.zenvitro.google.util.Security.
 */
public class OneStoreSecurity {

    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // Only delegates, so any change to the store check changes this check too.
        return Security.verifyPurchase(base64PublicKey, signedData, signature);
    }
}
