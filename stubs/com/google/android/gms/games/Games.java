package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for Google Play Games' entry (the SDK can't be had here): only the API the client is
 * built with.
 */
public class Games {
    public static final Api<Void> API = new Api<>("Games.API");
}
