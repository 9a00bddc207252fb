/*
 * Holds everything about one HTTP exchange. The request side covers the address, method, content
 * type, form parameters or a JSON body, headers and an optional SSL socket factory. The response
 * side has slots for the status code, headers, decoded data and error stream, each set through its
 * setter. Form parameters and both header lists are ordered HttpPair lists created lazily, so
 * their getters return null until the first add. Sessions are told apart only by a random id fixed
 * at construction.
 */
package com.cyrorel.net.http;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.net.ssl.SSLSocketFactory;

/**
 * 基础的网络传输会话
 */
public class HttpSession {
    
    /** 内容类型 */
    public static enum ContentType {
        JSON,
    }
    
    /** 请求方法 */
    public static enum HttpMethod {
        GET, POST,
        
        @Deprecated
        HEAD,
        
        @Deprecated
        OPTIONS,
        
        @Deprecated
        PUT, DELETE,
        
        @Deprecated
        TARCE
    }
    
    /** 唯一ID */
    private final String sessionId;
    
    /** 操作地址 */
    private String address;
    
    /** 内容类型 */
    private ContentType contentType;
    
    /** 对应的处理器 */
    private HttpResponseHandler<?> responseHandler;
    
    /** 请求参数 此项为普通提交请求参数时 */
    private List<HttpPair> requestParams;
    
    /** 请求参数 此项为JSON提交请求参数时 */
    private String requestJsonParams;
    
    /** 请求头 */
    private List<HttpPair> requestHeaders;
    
    /** http提交的方法 */
    private HttpMethod httpMethod;
    
    /** 网络实现状态码 */
    private int responseCode;
    
    /** 网络实现返回头 */
    private List<HttpPair> responseHeaders;
    
    /** 返回数据 */
    private Object responseData;
    
    /** https支持协议 */
    private SSLSocketFactory sslSocketFactory;

    /** http 错误信息流*/
    private InputStream errorStream;
    
    public HttpSession() {
        // A random UUID makes the id unique per instance, and equals relies on it alone.
        sessionId = UUID.randomUUID().toString();
    }
    
    /** 获取会话id 唯一 不可变 */
    public String getSessionId() {
        return sessionId;
    }
    
    /** 设置操作地址 */
    public void setAddress(String address) {
        this.address = address;
    }
    
    /** 获取操作地址 */
    public String getAddress() {
        return address;
    }
    
    /** 设置请求类型 */
    public void setContentType(ContentType type) {
        this.contentType = type;
    }
    
    /** 获取请求类型 */
    public ContentType getContentType() {
        return contentType;
    }
    
    /** 添加请求JSON数据字符串 */
    public void addJsonParam(String jsonString) {
        // Replaces any earlier JSON string rather than appending. It does not affect
        // defaultHttpMethod, so a session with only a JSON body defaults to GET.
        this.requestJsonParams = jsonString;
    }
    
    /** 获取请求JSON数据字符串 */
    public String getJsonRequestParams() {
        return requestJsonParams;
    }
    
    /** 添加普通的请求参数 */
    public void addParam(String key, String value) {
        // Null keys or values are dropped silently, and duplicate keys are kept as separate
        // entries in insertion order.
        if ( (key == null) || (value == null) ) {
            return;
        }
        if (requestParams == null) {
            requestParams = new ArrayList<HttpPair>();
        }
        requestParams.add(new HttpPair(key, value));
    }
    
    /** 获取普通的请求参数 */
    public List<HttpPair> getRequestParams() {
        return requestParams;
    }
    
    /**
     * Chooses a method only when none was set: at least one form parameter gives POST, otherwise
     * GET. An explicitly set method is never overridden.
     */
    public void defaultHttpMethod() {
        if (getHttpMethod() == null) {
            
            if(getRequestParams() != null) {
                setHttpMethod(HttpMethod.POST);
            } else {
                setHttpMethod(HttpMethod.GET);
            }
            
        }
    }
    
    public void setHttpMethod(HttpMethod method) {
        this.httpMethod = method;
    }
    
    public HttpMethod getHttpMethod() {
        return httpMethod;
    }
    
    /** 添加请求头参数 */
    public void addHeader(String key, String value) {
        // Same rules as addParam: nulls are ignored, the list is created on first use, and
        // duplicates are kept.
        if ( (key == null) || (value == null) ) {
            return;
        }
        if (requestHeaders == null) {
            requestHeaders = new ArrayList<HttpPair>();
        }
        requestHeaders.add(new HttpPair(key, value));
    }
    
    /** 获取请求头参数 */
    public List<HttpPair> getRequestHeaders() {
        return requestHeaders;
    }
    
    public void setResponseCode(int code) {
        this.responseCode = code;
    }
    
    public int getResponseCode() {
        return this.responseCode;
    }
    
    /** 添加返回头参数 */
    public void addResponseHeaders(String key, String value) {
        // Same null filtering and lazy list as addHeader, so getResponseHeaders stays null when no
        // pair was added.
        if ( (key == null) || (value == null) ) {
            return;
        }
        if (responseHeaders == null) {
            responseHeaders = new ArrayList<HttpPair>();
        }
        responseHeaders.add(new HttpPair(key, value));
    }
    
    /** 获取返回头参数 */
    public List<HttpPair> getResponseHeaders() {
        return responseHeaders;
    }
    
    /** 设置返回数据 */
    public void setResponseData(Object data) {
        this.responseData = data;
    }
    
    /** 获取返回数据 */
    public Object getResponseData() {
        return responseData;
    }
    
    /** 设置响应处理器 */
    public void setResponseHandler(HttpResponseHandler<?> handler) {
        this.responseHandler = handler;
    }
    
    /** 获取响应处理器 */
    public HttpResponseHandler<?> getResponseHandler() {
        return responseHandler;
    }
    
    /**
     * Address, parameters and response play no part here; only the id created in the constructor
     * counts.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null) {
            if (o instanceof HttpSession) {
                HttpSession session = (HttpSession)o;
                if (getSessionId().equals(session.getSessionId())) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /** 设置https协议安全辅助 */
    public void setHttps(SSLSocketFactory factory) {
        this.sslSocketFactory = factory;
    }
    
    /** 获取https专用协议安全辅助 */
    public SSLSocketFactory getMySSLSocketFactory() {
        return sslSocketFactory;
    }

    /**
     * Stores the stream as given; this class neither reads nor closes it.
     */
    public void setErrorInputStream(InputStream inputStream) {
        errorStream = inputStream;
    }

    public InputStream getErrorInputStream() {
        return errorStream;
    }

    
    
}
