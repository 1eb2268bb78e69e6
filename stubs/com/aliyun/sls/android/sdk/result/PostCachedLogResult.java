// Stand-in for Aliyun's log SDK (aliyun-log-android-sdk 2.x) result of an accepted post of a cached log group.
package com.aliyun.sls.android.sdk.result;

public class PostCachedLogResult {
}
