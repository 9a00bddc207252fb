package com.twitter.sdk.android.core;

/**
 * Stand-in for the Twitter Kit's entry class (the SDK can't be had here): initialize only records the
 * configuration (no Twitter service is reached); the app also checks this class to switch Twitter
 * sign-in on.
 */
public class Twitter {
    private static TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
        if (config.logger != null) {
            config.logger.d("initialized for consumer key " + config.twitterAuthConfig.getConsumerKey()
                    + (config.debug ? " (debug)" : ""));
        }
    }
}
