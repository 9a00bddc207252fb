package com.cyrorel.net.http;

/**
 * 一次网络请求的结果：对应的会话，以及失败时的错误类型和附加信息
 */
public class HttpResult {

    /** 错误类型 */
    public static enum HttpError {
        CANCEL,
        CONNECT_FAILED,
        CONNECT_TIME_OUT,
        RESPONSE_ERROR,
        ERROR,
        OUT_OF_MEMORY
    }

    private HttpSession httpSession;

    /** 为空表示成功 */
    private HttpError httpError;

    /**
     * Null until setExtra is called; holds whatever details go with the error.
     */
    private Object[] extra;

    public HttpResult(HttpSession httpSession) {
        this.httpSession = httpSession;
    }

    /**
     * Setters return this so a result can be built in one chain, e.g. new
     * HttpResult(s).setHttpError(HttpError.CANCEL).
     */
    public HttpResult setHttpError(HttpError httpError) {
        this.httpError = httpError;
        return this;
    }

    public HttpError getHttpError() {
        return httpError;
    }

    public HttpResult setExtra(Object... extra) {
        this.extra = extra;
        return this;
    }

    public Object[] getExtra() {
        return extra;
    }

    public HttpSession getHttpSession() {
        return httpSession;
    }

    /**
     * Every error counts as failure, CANCEL included.
     */
    public boolean isSuccess() {
        return httpError == null;
    }
}
