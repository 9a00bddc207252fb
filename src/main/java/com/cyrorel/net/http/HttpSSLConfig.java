/*
 * Builds an SSLContext whose trust decisions come from a BKS trust store bundled as the raw
 * resource named rootsso. The store is opened with the KEY_PASS password and passed to a
 * TrustManagerFactory, whose trust managers then initialise the context.
 */
package com.cyrorel.net.http;

import android.content.Context;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * https请求需要的网络数据
 */
public class HttpSSLConfig {
    
    private static final String KEY_PASS = "KEYSTORE_PASSWORD";
    
    public static SSLContext getMySSLContext(Context context) {
        try {
            InputStream in = context.getResources().openRawResource(
                context.getResources().getIdentifier("rootsso", "raw", context.getPackageName()));
            KeyStore trustStore = KeyStore.getInstance("BKS");
            try {
                trustStore.load(in, KEY_PASS.toCharArray());
            } finally {
                in.close();
            }
            TrustManagerFactory tmf = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trustStore);
            SSLContext ctx = SSLContext.getInstance("SSL");
            // With no key managers, no client certificate is offered, and a null random source
            // selects the default one.
            ctx.init(null, tmf.getTrustManagers(), null);
            return ctx;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing resource or a wrong password, ends here, so callers
            // must handle a null context.
            return null;
        }
    }
    
}
