package com.twitter.sdk.android.core;

/**
 * Stand-in for the Twitter Kit's TwitterCore (the SDK can't be had here): gives the session manager.
 */
public class TwitterCore {
    private static final TwitterCore INSTANCE = new TwitterCore();

    private final SessionManager sessionManager = new SessionManager();

    /**
     * This works before Twitter.initialize in this stub, unlike the Twitter Kit, which throws
     * IllegalStateException.
     */
    public static TwitterCore getInstance() {
        return INSTANCE;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
