package com.kakao.usermgmt.callback;

/**
 * Stand-in for the Kakao SDK's LogoutResponseCallback (the SDK can't be had here): told when the
 * logout is done.
 */
public abstract class LogoutResponseCallback {
    public abstract void onCompleteLogout();
}
