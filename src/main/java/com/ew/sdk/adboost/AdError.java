/*
 * Carries a numeric code and message for a failed self-ad load; NO_FILL is the shared instance
 * reported when no ad can show.
 */
package com.ew.sdk.adboost;

/**
 * Why a self ad could not be loaded.
 */
public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No Fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        // Prints code, then message, e.g. "1001: No Fill".
        return errorCode + ": " + errorMessage;
    }
}
