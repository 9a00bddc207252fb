package com.vk.sdk.api;

/**
 * Stand-in for the VK SDK's VKApi (the SDK can't be had here): builds the requests of the VK API
 * methods the app uses.
 */
public class VKApi {

    public static Users users() {
        return new Users();
    }

    public static class Users {
        public VKRequest get(VKParameters parameters) {
            return new VKRequest("users.get", parameters);
        }
    }
}
