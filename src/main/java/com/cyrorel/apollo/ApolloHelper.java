/*
 * Builds one shared Apollo GraphQL client whose OkHttp stack adds credential headers, a
 * millisecond timestamp, the client IP and the language to each request, plus an MD5 signature
 * when the request has a body, before a body-level logging interceptor runs. getInstance lazily
 * creates the helper with double-checked locking, and the private constructor sets the static
 * client as a side effect. getApolloClient goes through getInstance when the client is null.
 * cancel clears both statics, so the next call rebuilds with the current host setting. Credentials
 * are picked per request, so a sandbox switch takes effect without a rebuild.
 */
package com.cyrorel.apollo;

import com.apollographql.apollo.ApolloClient;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.session.base.BillingSecurity;
import com.cyrorel.util.BillingUtil;
import com.cyrorel.util.Loader;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class ApolloHelper {

    /**
     * Volatile so that double-checked locking publishes a fully constructed instance to other
     * threads.
     */
    private static volatile ApolloHelper apolloHelper = null;
    /**
     * Assigned only inside the constructor, never by getInstance directly.
     */
    private static ApolloClient apolloClient = null;

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static final String REQUEST_PATH = "/global/passport/v1/graphql";

    public static ApolloHelper getInstance() {
        if (apolloHelper == null) {
            synchronized (ApolloHelper.class) {
                if (apolloHelper == null) {
                    apolloHelper = new ApolloHelper();
                }
            }
        }

        return apolloHelper;
    }

    public static synchronized void cancel() {
        apolloHelper = null;
        apolloClient = null;
    }

    private ApolloHelper() {
        ApolloHttpLogInterceptor logging = new ApolloHttpLogInterceptor();
        logging.setLevel(ApolloHttpLogInterceptor.Level.BODY);

        String url = DataCache.getInstance().hostParams.hostAbroadApollo + REQUEST_PATH;

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        // Adds the signed access headers to every request
        okHttpClientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // The same timestamp string goes into the "second" header and into the signature,
                // so the two always match.
                String second = "" + System.currentTimeMillis();
                BillingSecurity billingSecurity = getBillingSecurity();
                Request request = chain.request();
                Request.Builder requestBuilder = request.newBuilder();
                requestBuilder.addHeader("accessId", billingSecurity.accessId);
                requestBuilder.addHeader("accessType", billingSecurity.accessType);
                requestBuilder.addHeader("accessPasswd", billingSecurity.accessPasswd);
                // Requests without a body get no accessVerify header, and getAccessVerify is only
                // reached when a body exists.
                if (request.body() != null) {
                    requestBuilder.addHeader("accessVerify", getAccessVerify(request, second));
                }
                requestBuilder.addHeader("second", second);
                requestBuilder.addHeader("clientUserIp", BillingUtil.getLocalIp());  // 用户ip
                requestBuilder.addHeader("lang", DataCache.getInstance().locale.getLanguage());
                return chain.proceed(requestBuilder.build());
            }
        });
        // Added after the header interceptor, so the logged request already carries the signed
        // headers.
        okHttpClientBuilder.addInterceptor(logging);

        okHttpClientBuilder.connectTimeout(30, TimeUnit.SECONDS);
        okHttpClientBuilder.readTimeout(30, TimeUnit.SECONDS);

        apolloClient = ApolloClient.builder()
                .serverUrl(url)
                .okHttpClient(okHttpClientBuilder.build())
                .build();
    }

    public static ApolloClient getApolloClient() {
        if (apolloClient == null) {
            apolloHelper = getInstance();
        }

        return apolloClient;
    }

    // MD5 signature over body, path, timestamp and credentials
    private String getAccessVerify(Request request, String second) {
        BillingSecurity billingSecurity = getBillingSecurity();

        RequestBody requestBody = request.body();
        String postBody = "";
        try {
            final Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);

            Charset charset = UTF8;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                // Uses the content type's declared charset, or UTF-8 when it declares none.
                charset = contentType.charset(UTF8);
            }

            // If the body is not plaintext, or writing it throws, postBody stays empty and the
            // signature covers only path, timestamp and credentials.
            if (isPlaintext(buffer)) {
                postBody = buffer.readString(charset);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The field order is part of the signature. For example, body {"q":1} with second 123
        // gives {"q":1}/global/passport/v1/graphql123 followed by id, type, password and seed, and
        // that string is hashed.
        StringBuilder sb = new StringBuilder();
        sb.append(postBody);
        sb.append(REQUEST_PATH);
        sb.append(second);
        sb.append(billingSecurity.accessId);
        sb.append(billingSecurity.accessType);
        sb.append(billingSecurity.accessPasswd);
        sb.append(billingSecurity.seed);

        String paramsStr = sb.toString();
        return BillingEncode.MD5(paramsStr);
    }

    /**
     * Copies at most the first 64 bytes and decodes up to 16 code points from them. Any control
     * character that is not whitespace marks the body as binary. An empty buffer counts as
     * plaintext, and a UTF-8 sequence cut off at the 64-byte limit throws EOFException, giving
     * false. copyTo leaves the source buffer unread.
     */
    private boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false;
        }
    }

    private BillingSecurity getBillingSecurity() {
        // A new object is built on each call from Loader indices 0 to 3, passed in that order.
        BillingSecurity billingSecurity = new BillingSecurity(Loader.accessApollo(0),
                Loader.accessApollo(1),
                Loader.accessApollo(2),
                Loader.accessApollo(3));

        // In sandbox mode the shared sandbox credentials replace the loaded ones entirely.
        if (DataCache.getInstance().isSandbox) {
            billingSecurity = BillingSecurity.securitySandboxApollo;
        }

        return billingSecurity;
    }

}
