// Stand-in for InMobi's request status (9.x).
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    /**
     * Only two of InMobi's many status codes exist here.
     */
    public enum StatusCode {
        NO_FILL, REQUEST_INVALID
    }

    private final StatusCode statusCode;
    private final String message;

    InMobiAdRequestStatus(StatusCode statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
