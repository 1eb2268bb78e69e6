// Stand-in for Aliyun's log SDK (aliyun-log-android-sdk 2.x) LogException: a refused post.
package com.aliyun.sls.android.sdk;

public class LogException extends Exception {

    public int responseCode;
    private final String errorCode;

    public LogException(String errorCode, String message, int responseCode) {
        super(message);
        this.errorCode = errorCode;
        this.responseCode = responseCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
