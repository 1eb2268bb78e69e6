// Stand-in for Aliyun's log SDK (aliyun-log-android-sdk 2.x) result of an accepted post.
package com.aliyun.sls.android.sdk.result;

public class PostLogResult {
}
