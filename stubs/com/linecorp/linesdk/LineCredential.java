package com.linecorp.linesdk;

/**
 * Stand-in for the LINE SDK's LineCredential (the SDK can't be had here): the access token a
 * sign-in gave.
 */
public class LineCredential {
    private final LineAccessToken accessToken;

    public LineCredential(LineAccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public LineAccessToken getAccessToken() {
        return accessToken;
    }
}
