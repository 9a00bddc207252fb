package com.amazon.identity.auth.device;

/**
 * Stand-in for Login with Amazon's AuthError (the SDK can't be had here).
 */
public class AuthError extends Exception {
    public AuthError(String message) {
        super(message);
    }
}
