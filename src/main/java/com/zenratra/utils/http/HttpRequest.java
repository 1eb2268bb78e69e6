package com.zenratra.utils.http;

import java.util.Map;

/**
 * One call's description; headers and body may be null, and a null body sends no request body.
 */
public class HttpRequest {
    public final String url;
    public final String method;
    public final Map<String, String> headers;
    public final String body;

    public HttpRequest(String url, String method, Map<String, String> headers, String body) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.body = body;
    }
}
