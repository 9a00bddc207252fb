package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' ApiException (the SDK can't be had here): a failed call,
 * carrying its Status.
 */
public class ApiException extends Exception {
    private final Status status;

    public ApiException(Status status) {
        super(status.getStatusCode() + ": " + status.getStatusMessage());
        this.status = status;
    }

    public int getStatusCode() {
        return status.getStatusCode();
    }

    public String getStatusMessage() {
        return status.getStatusMessage();
    }
}
