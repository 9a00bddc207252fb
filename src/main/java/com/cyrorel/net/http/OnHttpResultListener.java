package com.cyrorel.net.http;

/**
 * 网络请求结果监听
 */
public interface OnHttpResultListener {

    /**
     * Receives successes and failures alike; check httpResult.isSuccess() before using the
     * session's data.
     */
    public void onHttpResult(HttpResult httpResult);
}
