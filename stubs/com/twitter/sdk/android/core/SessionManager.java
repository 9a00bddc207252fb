package com.twitter.sdk.android.core;

/**
 * Stand-in for the Twitter Kit's SessionManager (the SDK can't be had here): holds the active
 * session, set by the stand-in sign-in.
 */
public class SessionManager {
    private TwitterSession activeSession;

    public TwitterSession getActiveSession() {
        return activeSession;
    }

    public void setActiveSession(TwitterSession session) {
        activeSession = session;
    }
}
