// Stand-in for Aliyun's log SDK (aliyun-log-android-sdk 2.x) LOGClient. No log service is reached: each posted log
// group is kept in this process, where a run reads it back with postedLogs(). Callbacks run on the caller's thread.
package com.aliyun.sls.android.sdk;

import android.content.Context;

import com.aliyun.sls.android.sdk.core.auth.StsTokenCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.request.PostCachedLogRequest;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostCachedLogResult;
import com.aliyun.sls.android.sdk.result.PostLogResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LOGClient {

    private static final List<LogEntity> posted = Collections.synchronizedList(new ArrayList<LogEntity>());
    private static volatile LogException failure;

    private final String endpoint;

    /**
     * Context, credentials and settings are dropped: the real client signs each request with these
     * credentials, while here nothing is checked.
     */
    public LOGClient(Context context, String endpoint, StsTokenCredentialProvider credentialProvider,
                     ClientConfiguration config) {
        this.endpoint = endpoint;
    }

    public String GetEndPoint() {
        return endpoint;
    }

    public void asyncPostLog(PostLogRequest request, CompletedCallback<PostLogRequest, PostLogResult> callback) {
        LogException e = post(request.project, request.store, request.logGroup.LogGroupToJsonString());
        if (e == null) {
            callback.onSuccess(request, new PostLogResult());
        } else {
            callback.onFailure(request, e);
        }
    }

    public void asyncPostCachedLog(PostCachedLogRequest request,
                                   CompletedCallback<PostCachedLogRequest, PostCachedLogResult> callback) {
        LogException e = post(request.project, request.store, request.json);
        if (e == null) {
            callback.onSuccess(request, new PostCachedLogResult());
        } else {
            callback.onFailure(request, e);
        }
    }

    private LogException post(String project, String store, String json) {
        if (failure != null) {
            return failure;
        }
        LogEntity entity = new LogEntity();
        entity.setEndPoint(endpoint);
        entity.setProject(project);
        entity.setStore(store);
        entity.setJsonString(json);
        entity.setTimestamp(System.currentTimeMillis());
        posted.add(entity);
        return null;
    }

    /** The log groups the service has accepted, oldest first (a live list: a test may clear it). */
    public static List<LogEntity> postedLogs() {
        return posted;
    }

    /** Set by a test: while not null the service refuses every post with this error. */
    public static void setFailure(LogException e) {
        failure = e;
    }
}
