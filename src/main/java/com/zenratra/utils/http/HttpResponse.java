/*
 * From HttpClient, only 2xx codes arrive here.
 */
package com.zenratra.utils.http;

public class HttpResponse {
    public final int code;
    public final byte[] body;

    public HttpResponse(int code, byte[] body) {
        this.code = code;
        this.body = body;
    }
}
