package com.linecorp.linesdk;

/**
 * Stand-in for the LINE SDK's LineApiError (the SDK can't be had here): what went wrong.
 */
public class LineApiError {
    private final String message;

    public LineApiError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "LineApiError{message='" + message + "'}";
    }
}
