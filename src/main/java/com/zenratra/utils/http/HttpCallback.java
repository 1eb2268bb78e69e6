package com.zenratra.utils.http;

import java.io.IOException;

/**
 * Result of an HttpClient call, on the client's thread. A status other than 2xx is a failure.
 */
public interface HttpCallback {
    /**
     * Network errors, non-2xx statuses and runtime errors from the call all arrive here as
     * IOException.
     */
    void onFailure(HttpRequest call, IOException e);

    void onResponse(HttpResponse response);
}
