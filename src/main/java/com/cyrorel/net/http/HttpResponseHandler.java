package com.cyrorel.net.http;

/**
 * 服务器返回数据处理器
 */
public interface HttpResponseHandler<T> {

    /**
     * 处理服务器返回的数据
     *
     * @param responseData 服务器返回最原始的数据
     * @return 处理最终的数据结果
     */
    public T handleResponse(byte[] responseData) throws Exception;
}
