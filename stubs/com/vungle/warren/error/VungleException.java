// Stand-in for Vungle's error (6.8): code 9 is "not initialized", 10 "no ad loaded for the placement".
package com.vungle.warren.error;

public class VungleException extends Exception {
    private final int exceptionCode;

    public VungleException(int exceptionCode) {
        // Any code but 9 gets this message; Vungle's has one per code.
        super(exceptionCode == 9 ? "Vungle is not initialized" : "No ad loaded for the placement");
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
