package com.twitter.sdk.android.core;

/**
 * Stand-in for the Twitter Kit's TwitterException (the SDK can't be had here).
 */
public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
