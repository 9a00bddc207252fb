package com.amazon.identity.auth.device.authorization.api;

import android.os.Bundle;

import com.amazon.identity.auth.device.AuthError;

/**
 * Stand-in for Login with Amazon's AuthorizationListener (the SDK can't be had here): the outcome of
 * an authorization.
 */
public interface AuthorizationListener {
    void onSuccess(Bundle response);

    void onCancel(Bundle response);

    void onError(AuthError ae);
}
