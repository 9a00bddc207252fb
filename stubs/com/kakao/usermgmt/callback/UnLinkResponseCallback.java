package com.kakao.usermgmt.callback;

import com.kakao.auth.ApiResponseCallback;

/**
 * Stand-in for the Kakao SDK's UnLinkResponseCallback (the SDK can't be had here): the outcome of
 * unlinking the user from the app; success carries the user id.
 */
public abstract class UnLinkResponseCallback extends ApiResponseCallback<Long> {
}
