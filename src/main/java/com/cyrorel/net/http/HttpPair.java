package com.cyrorel.net.http;

/**
 * 名称/值 对，用于请求参数、请求头和返回头
 */
public class HttpPair {

    /**
     * Both fields are final and stored as given; either may be null.
     */
    private final String name;

    private final String value;

    public HttpPair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
