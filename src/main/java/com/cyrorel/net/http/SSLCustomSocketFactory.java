/*
 * Provides an Apache HttpClient SSLSocketFactory that trusts the certificates in the bundled BKS
 * trust store named rootsso. getSocketFactory loads that store with the KEY_PASS password, closes
 * the resource stream, and hands the store to the constructor, which passes it to the parent
 * factory.
 */
package com.cyrorel.net.http;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.security.KeyStore;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class SSLCustomSocketFactory extends SSLSocketFactory {
    
    private static final String KEY_PASS = "KEYSTORE_PASSWORD";

    private static final String TAG = "SSLCustomSocketFactory";
    
    public SSLCustomSocketFactory(KeyStore truststore) throws Throwable {
        super(truststore);
    }
    
    /** Httpclient 设置ssl安全socket */
    public static SSLSocketFactory getSocketFactory(Context context) {
        try {
            InputStream in = context.getResources().openRawResource(
                context.getResources().getIdentifier("rootsso", "raw", context.getPackageName()));
            KeyStore trustStore = KeyStore.getInstance("BKS");
            try {
                trustStore.load(in, KEY_PASS.toCharArray());
            } finally {
                in.close();
            }
            
            return new SSLCustomSocketFactory(trustStore);
        } catch (Throwable e) {
            // getMessage can be null, and Log.d with a null message would throw inside this catch
            // block.
            Log.d(TAG, String.valueOf(e.getMessage()));
            e.printStackTrace();
        }
        // Reached only after a caught failure, so callers must check for null.
        return null;
    }
    
}
