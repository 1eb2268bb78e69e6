// Stand-in for Aliyun's log SDK (aliyun-log-android-sdk 2.x) request to post a cached log group (its JSON).
package com.aliyun.sls.android.sdk.request;

public class PostCachedLogRequest {

    public final String project;
    public final String store;
    public final String json;

    public PostCachedLogRequest(String project, String store, String json) {
        this.project = project;
        this.store = store;
        this.json = json;
    }
}
