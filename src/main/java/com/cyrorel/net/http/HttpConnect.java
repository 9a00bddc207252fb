/*
 * Performs one HTTP GET, POST or DELETE on a new background thread and reports the outcome as an
 * HttpResult on the main thread. The HttpSession supplies address, parameters, headers, method,
 * optional socket factory and response handler, and also receives the response code, headers and
 * decoded body. The worker builds the query or body, opens and configures the connection, sends,
 * checks isCancel between stages, reads the body or error body, and maps failures to error kinds.
 * Results go through onResult, which posts them to the listener.
 */
package com.cyrorel.net.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyrorel.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class HttpConnect {
    protected OnHttpResultListener onHttpResultListener;
    private static final String TAG = "@CyroRel.Http";

    /**
     * Set from another thread and read on the worker thread; each request clears it. It is checked
     * only between stages, so a request already in flight still runs to its end.
     */
    private volatile boolean isCancel;

    private HttpSession httpSession;

    /**
     * Used for both connect and read timeouts; null means 15000 ms each.
     */
    private Integer timeoutMillis;

    public void setOnHttpResultListener(OnHttpResultListener listener) {
        onHttpResultListener = listener;
    }
    
    public void setTimeout(int timeoutMilis) {
        this.timeoutMillis = timeoutMilis;
    }

    public void cancel() {
        isCancel = true;
    }

    public boolean isCancelled() {
        return isCancel;
    }

    /**
     * A null session is ignored with no callback. The cancel flag is cleared before the thread
     * starts, so an earlier cancel does not carry over, and overlapping requests on one instance
     * share that flag.
     */
    public void request(HttpSession httpSession) {
        if (httpSession == null) {
            return;
        }
        this.httpSession = httpSession;
        isCancel = false;
        requestThread(httpSession);
    }

    private void requestThread(final HttpSession httpSession) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String address = httpSession.getAddress();
                    SSLSocketFactory sslSocketFactory = httpSession.getMySSLSocketFactory();

                    // A JSON session uses its JSON text as is; other sessions join name=value
                    // pairs with & and URL-encode only the values in UTF-8, so (q, "a b") and (n,
                    // "1") give q=a+b&n=1.
                    StringBuilder sb = new StringBuilder();
                    if(httpSession.getContentType() == HttpSession.ContentType.JSON){
                        if(httpSession.getJsonRequestParams() != null && httpSession.getJsonRequestParams().length() > 0){
                            sb.append(httpSession.getJsonRequestParams());
                        }
                    }else{
                        if (httpSession.getRequestParams() != null) {
                            for (HttpPair requestParam : httpSession.getRequestParams()) {
                                if (sb.length() > 0) {
                                    sb.append("&");
                                }
                                sb.append(requestParam.getName());
                                sb.append("=");
                                sb.append(URLEncoder.encode(requestParam.getValue(), "utf-8"));
                            }
                        }
                    }
                    HttpURLConnection connection = null;
                    // Runs before the method checks below, which handle GET, POST and DELETE.
                    httpSession.defaultHttpMethod();
                    if (httpSession.getHttpMethod() == HttpSession.HttpMethod.GET) {
                        if (!TextUtils.isEmpty(sb)) {
                            // GET carries parameters only in the query string; DELETE further down
                            // sends neither query nor body.
                            address = address + "?" + sb.toString();
                        }
                        LogUtil.i(TAG, "request:" + address);
                        URL url = new URL(address);
                        // A session socket factory needs an https address, since the cast to
                        // HttpsURLConnection throws for plain http and the request then ends as
                        // ERROR. Without one, https addresses use the platform default.
                        if (sslSocketFactory != null) {
                            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                            httpsURLConnection.setSSLSocketFactory(httpSession.getMySSLSocketFactory());
                            connection = httpsURLConnection;
                        } else if (address.startsWith("https")) {
                            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                            connection = httpsURLConnection;
                        } else {
                            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                            connection = httpURLConnection;
                        }
                        connection.setRequestMethod("GET");
                        connection.setDoOutput(false);
                        connection.setDoInput(true);
                    } else if (httpSession.getHttpMethod() == HttpSession.HttpMethod.POST) {
                        LogUtil.i(TAG, "request:" + address);
                        if(httpSession.getContentType() == HttpSession.ContentType.JSON){
                            LogUtil.d(TAG, "requestParams:" + httpSession.getJsonRequestParams());
                        }else{
                            // Form POSTs need a non-null parameter list here; a null one throws
                            // and ends as ERROR.
                            for (HttpPair requestParam : httpSession.getRequestParams()) {
                                LogUtil.d(TAG, "requestParams:" + requestParam.getName() + "=" + requestParam.getValue());
                            }
                        }
                        URL url = new URL(address);
                        if (sslSocketFactory != null) {
                            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                            httpsURLConnection.setSSLSocketFactory(httpSession.getMySSLSocketFactory());
                            connection = httpsURLConnection;
                        } else if (address.startsWith("https")) {
                            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                            connection = httpsURLConnection;
                        } else {
                            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                            connection = httpURLConnection;
                        }
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setDoInput(true);
                    } else if (httpSession.getHttpMethod() == HttpSession.HttpMethod.DELETE) {
                        LogUtil.i(TAG, "request:" + address);
                        URL url = new URL(address);
                        if (sslSocketFactory != null) {
                            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                            httpsURLConnection.setSSLSocketFactory(httpSession.getMySSLSocketFactory());
                            connection = httpsURLConnection;
                        } else if (address.startsWith("https")) {
                            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                            connection = httpsURLConnection;
                        } else {
                            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                            connection = httpURLConnection;
                        }
                        connection.setRequestMethod("DELETE");
                    }

                    connection.setConnectTimeout(timeoutMillis != null ? timeoutMillis : 15 * 1000);
                    connection.setReadTimeout(timeoutMillis != null ? timeoutMillis : 15 * 1000);

                    if (httpSession.getRequestHeaders() != null) {
                        for (HttpPair requestHeader : httpSession.getRequestHeaders()) {
                            connection.setRequestProperty(requestHeader.getName(), requestHeader.getValue());
                        }
                    }
                    // Set after the session headers, so it replaces any Connection header they
                    // supply.
                    connection.setRequestProperty("Connection", "keep-alive");

                    if (httpSession.getHttpMethod() == HttpSession.HttpMethod.POST) {
                        // Content-Length is the byte count of the assembled body, for example 9
                        // for q=a+b&n=1.
                        connection.setRequestProperty("Content-Length", String.valueOf(sb.toString().getBytes().length));
                        OutputStream outputStream = connection.getOutputStream();
                        try {
                            if(httpSession.getContentType() == HttpSession.ContentType.JSON){
                                outputStream.write(sb.toString().getBytes("UTF-8"));
                            }else{
                                outputStream.write(sb.toString().getBytes());
                            }
                            
                            outputStream.flush();
                        } catch (Exception e) {
                            LogUtil.e(TAG, "", e);
                            // Rethrown after logging so the outer handlers map it to an error
                            // kind; the stream is closed either way.
                            throw e;
                        } finally {
                            outputStream.close();
                        }
                    }

                    // First cancel check, after sending and before waiting for the status; the
                    // connection is dropped and CANCEL reported.
                    if (isCancelled()) {
                        LogUtil.i(TAG, "responseError:" + HttpResult.HttpError.CANCEL.toString());
                        connection.disconnect();
                        onResult(new HttpResult(httpSession).setHttpError(HttpResult.HttpError.CANCEL));
                        return;
                    }

                    int responseCode = connection.getResponseCode();
                    LogUtil.i(TAG, "responseCode:" + String.valueOf(responseCode));
                    httpSession.setResponseCode(responseCode);
                    // Only 200 and 201 count as success; any other code, such as 204, takes the
                    // error branch.
                    if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
                        Map<String, List<String>> headerFields = connection.getHeaderFields();
                        Iterator<String> iter = headerFields.keySet().iterator();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            String value = headerFields.get(key).toString();
                            // Multi-valued headers are taken from the list's bracketed text: [a,
                            // b] becomes a, b.
                            value = value.substring(1, value.length() - 1);
                            httpSession.addResponseHeaders(key, value);
                        }
                    }else{
                        // The error body, when present, is decoded with the session handler and
                        // stored; decoding failures are only logged, so the caller still gets
                        // RESPONSE_ERROR with the status code as extra.
                        if (connection.getErrorStream() != null) {
                            httpSession.setErrorInputStream(connection.getErrorStream());
                            InputStream inputStream = connection.getErrorStream();
                            ByteArrayOutputStream outputbytes = new ByteArrayOutputStream();
                            try {
                                byte[] readbytes = new byte[1024];
                                int s = 0;
                                while ((s = inputStream.read(readbytes)) != -1) {
                                    outputbytes.write(readbytes, 0, s);
                                }
                                byte[] bytes = outputbytes.toByteArray();
                                if(httpSession.getResponseHandler() == null){
                                    // The default string handler is installed on the session
                                    // itself, so later uses of this session keep it.
                                    httpSession.setResponseHandler(new HttpResponseHandlerString());
                                }
                                Object response = httpSession.getResponseHandler().handleResponse(bytes);
                                httpSession.setResponseData(response);
                                if(response instanceof String){
                                    LogUtil.i(TAG, "response:" + response);
                                }
                            } catch (Exception e) {
                                LogUtil.e(TAG, "", e);
                            } finally {
                                inputStream.close();
                                outputbytes.close();
                            }
                        }
                        onResult(new HttpResult(httpSession).setHttpError(HttpResult.HttpError.RESPONSE_ERROR).setExtra(responseCode));
                        return;
                    }

                    // Second check, before the body is read.
                    if (isCancelled()) {
                        LogUtil.i(TAG, "responseError:" + HttpResult.HttpError.CANCEL.toString());
                        connection.disconnect();
                        onResult(new HttpResult(httpSession).setHttpError(HttpResult.HttpError.CANCEL));
                        return;
                    }

                    // The whole body is buffered in memory in 1024-byte chunks before decoding; a
                    // very large body can end as OUT_OF_MEMORY.
                    InputStream inputStream = connection.getInputStream();
                    ByteArrayOutputStream outputbytes = new ByteArrayOutputStream();
                    try {
                        byte[] readbytes = new byte[1024];
                        int s = 0;
                        while ((s = inputStream.read(readbytes)) != -1) {
                            outputbytes.write(readbytes, 0, s);
                        }
                        byte[] bytes = outputbytes.toByteArray();
                        if(httpSession.getResponseHandler() == null){
                            httpSession.setResponseHandler(new HttpResponseHandlerString());
                        }
                        Object response = httpSession.getResponseHandler().handleResponse(bytes);
                        httpSession.setResponseData(response);
                        if(response instanceof String){
                            LogUtil.i(TAG, "response:" + response);
                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG, "", e);
                        // Unlike the error-body path, failures here are rethrown to the handlers
                        // below.
                        throw e;
                    } finally {
                        inputStream.close();
                        outputbytes.close();
                    }

                    // Final check after decoding; the data is already stored in the session, but
                    // the result still reports CANCEL.
                    if (isCancelled()) {
                        LogUtil.i(TAG, "responseError:" + HttpResult.HttpError.CANCEL.toString());
                        onResult(new HttpResult(httpSession).setHttpError(HttpResult.HttpError.CANCEL));
                        return;
                    }
                    // Built without setting an error kind; the decoded data travels in the
                    // session.
                    onResult(new HttpResult(httpSession));
                    return;
                } catch (UnknownHostException e) {
                    LogUtil.i(TAG, "responseError:" + HttpResult.HttpError.CONNECT_FAILED.toString());
                    onResult(new HttpResult(httpSession).setHttpError(HttpResult.HttpError.CONNECT_FAILED));
                } catch (SocketException e) {
                    LogUtil.i(TAG, "responseError:" + HttpResult.HttpError.CONNECT_FAILED.toString());
                    onResult(new HttpResult(httpSession).setHttpError(HttpResult.HttpError.CONNECT_FAILED));
                } catch (SocketTimeoutException e) {
                    LogUtil.i(TAG, "responseError:" + HttpResult.HttpError.CONNECT_TIME_OUT.toString());
                    onResult(new HttpResult(httpSession).setHttpError(HttpResult.HttpError.CONNECT_TIME_OUT));
                } catch (Exception e) {
                    LogUtil.i(TAG, "responseError:" + HttpResult.HttpError.ERROR.toString());
                    LogUtil.w(TAG, e);
                    onResult(new HttpResult(httpSession).setHttpError(HttpResult.HttpError.ERROR));
                } catch (OutOfMemoryError e) {
                    LogUtil.i(TAG, "responseError:" + HttpResult.HttpError.OUT_OF_MEMORY.toString());
                    onResult(new HttpResult(httpSession).setHttpError(HttpResult.HttpError.OUT_OF_MEMORY));
                }
            }
        }.start();
    }

    /**
     * Moves delivery to the main thread. The listener is checked again when the posted task runs,
     * so detaching it in between, as HttpApp does for a superseded connection, drops the result.
     */
    private void onResult(final HttpResult httpResult) {

        if (onHttpResultListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (onHttpResultListener != null) {
                        onHttpResultListener.onHttpResult(httpResult);
                    }
                }
            });
        }
    }
}
