package com.kakao.usermgmt.callback;

import com.kakao.auth.ApiResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;

/**
 * Stand-in for the Kakao SDK's MeResponseCallback (the SDK can't be had here): the outcome of a
 * request for the signed-in user's profile.
 */
public abstract class MeResponseCallback extends ApiResponseCallback<UserProfile> {
}
