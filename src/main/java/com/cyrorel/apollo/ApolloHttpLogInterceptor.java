package com.cyrorel.apollo;

import com.cyrorel.utils.LogUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * Logs the Apollo HTTP traffic through LogUtil: request and response lines (BASIC), plus headers
 * (HEADERS), plus plain-text bodies (BODY).
 */
public class ApolloHttpLogInterceptor implements Interceptor {

    private static final String TAG = "@CyroRel." + ApolloHttpLogInterceptor.class.getSimpleName();
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public enum Level {
        NONE,
        BASIC,
        HEADERS,
        BODY
    }

    /**
     * volatile, so a level set on another thread is seen by the next request.
     */
    private volatile Level level = Level.NONE;

    public ApolloHttpLogInterceptor() {
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Read once, so one exchange is logged at a single level even if setLevel runs meanwhile.
        Level level = this.level;
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        boolean logBody = level == Level.BODY;
        // BODY includes everything HEADERS logs.
        boolean logHeaders = logBody || level == Level.HEADERS;

        RequestBody requestBody = request.body();
        String requestLine = "--> " + request.method() + ' ' + request.url();
        if (!logHeaders && requestBody != null) {
            // contentLength() is -1 when the size is unknown and is printed as such.
            requestLine += " (" + requestBody.contentLength() + "-byte body)";
        }
        log(requestLine);

        if (logHeaders) {
            if (requestBody != null) {
                // The body's own type and length are not in the headers yet at this point.
                if (requestBody.contentType() != null) {
                    log("Content-Type: " + requestBody.contentType());
                }
                if (requestBody.contentLength() != -1) {
                    log("Content-Length: " + requestBody.contentLength());
                }
            }
            Headers headers = request.headers();
            for (int i = 0; i < headers.size(); i++) {
                String name = headers.name(i);
                // These were already logged from the body above, so they are not printed twice.
                if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                    log(name + ": " + headers.value(i));
                }
            }

            if (!logBody || requestBody == null) {
                log("--> END " + request.method());
            } else if (bodyEncoded(request.headers())) {
                log("--> END " + request.method() + " (encoded body omitted)");
            } else {
                Buffer buffer = new Buffer();
                // The body is written into a separate buffer for logging; the chain writes it
                // again when sending.
                requestBody.writeTo(buffer);
                log("");
                if (ApolloHttp.isPlaintext(buffer)) {
                    log(buffer.readString(charsetOf(requestBody.contentType())));
                    log("--> END " + request.method() + " (" + requestBody.contentLength() + "-byte body)");
                } else {
                    log("--> END " + request.method() + " (binary " + requestBody.contentLength() + "-byte body omitted)");
                }
            }
        }

        // Timing covers only the network call, not the request logging above.
        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            log("<-- HTTP FAILED: " + e);
            // Rethrown unchanged so the caller still sees the failure.
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        ResponseBody responseBody = response.body();
        // No body counts as 0 bytes; -1 from contentLength means the length is unknown.
        long contentLength = responseBody != null ? responseBody.contentLength() : 0;
        String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";
        log("<-- " + response.code() + (response.message().isEmpty() ? "" : " " + response.message())
                + ' ' + response.request().url() + " (" + tookMs + "ms"
                + (!logHeaders ? ", " + bodySize + " body" : "") + ')');

        if (logHeaders) {
            Headers headers = response.headers();
            for (int i = 0; i < headers.size(); i++) {
                log(headers.name(i) + ": " + headers.value(i));
            }

            if (!logBody || responseBody == null) {
                log("<-- END HTTP");
            } else if (bodyEncoded(response.headers())) {
                log("<-- END HTTP (encoded body omitted)");
            } else {
                // Reads the whole body into the source's buffer and logs a copy, so the caller
                // still gets every byte.
                BufferedSource source = responseBody.source();
                source.request(Long.MAX_VALUE);
                Buffer buffer = source.getBuffer();
                if (!ApolloHttp.isPlaintext(buffer)) {
                    log("");
                    log("<-- END HTTP (binary " + buffer.size() + "-byte body omitted)");
                    return response;
                }
                // An empty body logs only the END line.
                if (buffer.size() != 0) {
                    log("");
                    log(buffer.clone().readString(charsetOf(responseBody.contentType())));
                }
                log("<-- END HTTP (" + buffer.size() + "-byte body)");
            }
        }
        return response;
    }

    private void log(String message) {
        LogUtil.d(TAG, message);
    }

    private static Charset charsetOf(MediaType contentType) {
        // Falls back to UTF-8 when there is no Content-Type or it carries no charset.
        return contentType != null ? contentType.charset(UTF8) : UTF8;
    }

    private static boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        // A missing header or "identity", compared case-insensitively, means plain. Any other
        // value, such as gzip, is treated as encoded.
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }
}
