package com.linecorp.linesdk;

/**
 * Stand-in for the LINE SDK's LineApiResponse (the SDK can't be had here): the data an API call
 * answered with (null when it had none).
 */
public class LineApiResponse<R> {
    private final R responseData;

    public LineApiResponse(R responseData) {
        this.responseData = responseData;
    }

    public R getResponseData() {
        return responseData;
    }
}
