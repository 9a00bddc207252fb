/*
 * Decodes a response body into a Bitmap for the HttpResponseHandler interface.
 */
package com.cyrorel.net.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class HttpResponseHandlerBitmap implements HttpResponseHandler<Bitmap> {

    /**
     * 处理服务器返回的数据
     *
     * @param responseData 服务器返回最原始的数据，需要自行根据格式去解析
     * @return 处理最终的数据结果
     */
    @Override
    public Bitmap handleResponse(byte[] responseData) throws Exception {

        // Yields null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(responseData, 0, responseData.length);

    }

}
