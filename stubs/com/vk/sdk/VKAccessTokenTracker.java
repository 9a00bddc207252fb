package com.vk.sdk;

/**
 * Stand-in for the VK SDK's VKAccessTokenTracker (the SDK can't be had here): between startTracking
 * and stopTracking it hears every change of the current token.
 */
public abstract class VKAccessTokenTracker {

    public abstract void onVKAccessTokenChanged(VKAccessToken oldToken, VKAccessToken newToken);

    public void startTracking() {
        VKAccessToken.trackers.add(this);
    }

    public void stopTracking() {
        VKAccessToken.trackers.remove(this);
    }
}
