package com.kakao.auth;

/**
 * Stand-in for the Kakao SDK's AuthType (the SDK can't be had here): how a session is opened.
 */
public enum AuthType {
    KAKAO_ACCOUNT
}
