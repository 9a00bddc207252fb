/*
 * Turns a response body into a String by decoding every byte as UTF-8.
 */
package com.cyrorel.net.http;

/**
 * 返回字符串处理器
 */
public class HttpResponseHandlerString implements HttpResponseHandler<String> {

    /**
     * 处理服务器返回的数据
     *
     * @param responseData 服务器返回最原始的数据，需要自行根据格式去解析
     * @return 处理最终的数据结果
     */
    @Override
    public String handleResponse(byte[] responseData) throws Exception {

        // A null array throws NullPointerException.
        return new String(responseData, "utf-8");

    }

}
