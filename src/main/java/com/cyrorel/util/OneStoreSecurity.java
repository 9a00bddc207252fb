package com.cyrorel.util;

import android.util.Base64;

import com.cyrorel.utils.LogUtil;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks the RSA signature of a ONE store purchase against the app's Base64 public key.
 */
public class OneStoreSecurity {

    private static final String TAG = "@CyroRel.OneStoreSecurity";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        try {
            PublicKey key = generatePublicKey(base64PublicKey);
            Signature signatureAl = Signature.getInstance(SIGNATURE_ALGORITHM);
            signatureAl.initVerify(key);
            signatureAl.update(signedData.getBytes());

            boolean result = signatureAl.verify(Base64.decode(signature, Base64.DEFAULT));
            LogUtil.d(TAG, "Signature Veryfied - " + result);
            return result;
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
            return false;
        }
    }

    private static PublicKey generatePublicKey(String encodedPublicKey) throws Exception {
        PublicKey key = null;
        byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
        X509EncodedKeySpec spec = new X509EncodedKeySpec(decodedKey);
        try {
            key = KeyFactory.getInstance("RSA").generatePublic(spec);
        } catch (GeneralSecurityException e) {
            throw new Exception("Fail to create public RSA key.", e);
        }
        return key;
    }

}
