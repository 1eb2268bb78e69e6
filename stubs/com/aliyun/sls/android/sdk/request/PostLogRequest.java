// Stand-in for Aliyun's log SDK (aliyun-log-android-sdk 2.x) request to post a log group to a project's store.
package com.aliyun.sls.android.sdk.request;

import com.aliyun.sls.android.sdk.model.LogGroup;

public class PostLogRequest {

    public final String project;
    public final String store;
    public final LogGroup logGroup;

    public PostLogRequest(String project, String store, LogGroup logGroup) {
        this.project = project;
        this.store = store;
        this.logGroup = logGroup;
    }
}
