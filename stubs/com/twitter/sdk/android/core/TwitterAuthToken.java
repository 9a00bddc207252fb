package com.twitter.sdk.android.core;

/**
 * Stand-in for the Twitter Kit's TwitterAuthToken (the SDK can't be had here): the OAuth token and
 * secret of a session.
 */
public class TwitterAuthToken {
    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
