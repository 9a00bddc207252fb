package com.facebook;

/**
 * Stand-in for the Facebook SDK's entry class (the SDK can't be had here). The app only checks that
 * this class exists to switch Facebook sign-in on; the stand-in needs no set-up.
 */
public class FacebookSdk {
}
