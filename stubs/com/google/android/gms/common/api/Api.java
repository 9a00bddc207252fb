package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Api (the SDK can't be had here): names an API a
 * GoogleApiClient is built with; O is the type of its options.
 */
public class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
