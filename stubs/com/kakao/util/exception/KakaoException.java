package com.kakao.util.exception;

/**
 * Stand-in for the Kakao SDK's KakaoException (the SDK can't be had here).
 */
public class KakaoException extends RuntimeException {
    public KakaoException(String message) {
        super(message);
    }
}
