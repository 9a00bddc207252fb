package com.linecorp.linesdk;

/**
 * Stand-in for the LINE SDK's Scope (the SDK can't be had here): a permission asked for at sign-in.
 */
public class Scope {
    public static final Scope PROFILE = new Scope("profile");

    private final String code;

    private Scope(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }
}
