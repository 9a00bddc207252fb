package com.twitter.sdk.android.core;

/**
 * Stand-in for the Twitter Kit's Callback (the SDK can't be had here): the outcome of a call.
 */
public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
