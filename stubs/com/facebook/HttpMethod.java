package com.facebook;

/**
 * Stand-in for the Facebook SDK's HttpMethod (the SDK can't be had here): the method of a Graph
 * request (null means GET).
 */
public enum HttpMethod {
    GET, POST, DELETE
}
