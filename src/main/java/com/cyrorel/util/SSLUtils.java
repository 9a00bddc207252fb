package com.cyrorel.util;

import android.os.Handler;
import android.os.Looper;
import android.webkit.SslErrorHandler;

import com.cyrorel.utils.LogUtil;

import java.io.InputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Decides a WebView SSL error against the SDK's own certificates.
 */
public class SSLUtils {

    private static final String TAG = "@CyroRel.SSLUtils";

    /**
     * Loads the certificates of the p7b bundle as the only trusted ones and connects to url with
     * them (on a background thread, host name checked as usual). If the handshake succeeds the
     * page may load (handler.proceed()), otherwise it is stopped (handler.cancel()). The handler is
     * answered on the main thread and the stream is closed.
     */
    public static void checkSSLCNCert(final InputStream p7b, final SslErrorHandler handler, final String url) {
        // Bound to the main looper, so the SslErrorHandler is always answered on the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // The connection runs on its own thread because Android forbids network access on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean trusted = false;
                try {
                    CertificateFactory factory = CertificateFactory.getInstance("X.509");
                    KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                    // Starts as an empty store, so only the certificates added below are trusted,
                    // not the system ones.
                    keyStore.load(null, null);
                    int i = 0;
                    for (Certificate certificate : factory.generateCertificates(p7b)) {
                        // The aliases ca0, ca1 and so on keep each certificate in its own entry. A
                        // repeated alias would replace the earlier one.
                        keyStore.setCertificateEntry("ca" + i++, certificate);
                    }
                    TrustManagerFactory trustManagerFactory =
                            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    trustManagerFactory.init(keyStore);
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    // Null key managers and a null random source take the defaults; only the trust
                    // managers are custom.
                    sslContext.init(null, trustManagerFactory.getTrustManagers(), null);

                    HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
                    connection.setSSLSocketFactory(sslContext.getSocketFactory());
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // A successful connect means the handshake passed with these certificates.
                    // Nothing is read.
                    connection.connect();
                    connection.disconnect();
                    // Set only after connect returns. Any exception, including a 10 s timeout,
                    // leaves trusted false and cancels the page.
                    trusted = true;
                } catch (Exception e) {
                    LogUtil.w(TAG, e);
                } finally {
                    try {
                        // Closed whatever the outcome. A failure to close is ignored and does not
                        // change the answer.
                        p7b.close();
                    } catch (Exception e) {
                    }
                }
                final boolean proceed = trusted;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (proceed) {
                            handler.proceed();
                        } else {
                            handler.cancel();
                        }
                    }
                });
            }
        }).start();
    }

}
