package com.kakao.auth;

import com.kakao.network.ErrorResult;

/**
 * Stand-in for the Kakao SDK's ApiResponseCallback (the SDK can't be had here): the outcome of a
 * Kakao API request that needs an open session.
 */
public abstract class ApiResponseCallback<RESULT> {
    public abstract void onSessionClosed(ErrorResult errorResult);

    public abstract void onNotSignedUp();

    public abstract void onFailure(ErrorResult errorResult);

    public abstract void onSuccess(RESULT result);
}
