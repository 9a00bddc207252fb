package com.linecorp.linesdk;

/**
 * Stand-in for the LINE SDK's LineApiResponseCode (the SDK can't be had here): how a call or the
 * sign-in ended.
 */
public enum LineApiResponseCode {
    SUCCESS, CANCEL, INTERNAL_ERROR
}
