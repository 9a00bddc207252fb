package com.linecorp.linesdk;

/**
 * Stand-in for the LINE SDK's LineAccessToken (the SDK can't be had here): an access token; the
 * string is empty when no one is signed in.
 */
public class LineAccessToken {
    private final String tokenString;

    public LineAccessToken(String tokenString) {
        this.tokenString = tokenString;
    }

    public String getTokenString() {
        return tokenString;
    }
}
