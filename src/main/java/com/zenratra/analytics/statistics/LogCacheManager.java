/*
 * Resends logs cached in the SLS SDK's local database through a given LOGClient. start() schedules
 * a timer task that first runs 30 seconds later and then every 30 seconds. The task holds the
 * manager only weakly and runs an upload pass only while the network is available. Each pass posts
 * every cached record whose endpoint matches the client's, asynchronously, and deletes a record
 * only when its post succeeds, so failed records wait for a later pass.
 */
package com.zenratra.analytics.statistics;

import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogEntity;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.SLSDatabaseManager;
import com.aliyun.sls.android.sdk.SLSLog;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.request.PostCachedLogRequest;
import com.aliyun.sls.android.sdk.result.PostCachedLogResult;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.utils.DebugLog;
import com.zenratra.utils.DeviceUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LogCacheManager {

    private Timer timer;
    private LOGClient client;

    public LogCacheManager(LOGClient client) {
        this.client = client;
    }

    public void start() {
        try{
            timer = new Timer();
            FlushTask task = new FlushTask(this);
            // Delay and period are both 30000 ms, so nothing is replayed during the first 30
            // seconds.
            timer.schedule(task, 30000, 30000);
        }catch (Exception e){
            DebugLog.logException(e);
        }
    }

    /**
     * A cancelled Timer cannot schedule again, so the field is cleared to let start build a new
     * one.
     */
    public void stop() {
        if (timer != null) {
            try{
                timer.cancel();
                timer = null;
            }catch (Exception e){
                DebugLog.logException(e);
            }
        }
    }

    /**
     * Reads all cached records and skips nulls and records saved for a different endpoint, so only
     * groups this client can reach are posted.
     */
    private void uploadCachedLogs() {
        List<LogEntity> result = SLSDatabaseManager.getInstance().queryRecordFromDB();
        String endpoint = client.GetEndPoint();

        for (final LogEntity entry : result) {
            if (entry == null || !endpoint.equals(entry.getEndPoint())) {
                continue;
            }

            try {
                PostCachedLogRequest request = new PostCachedLogRequest(entry.getProject(),
                        entry.getStore(), entry.getJsonString());

                client.asyncPostCachedLog(request, new CompletedCallback<PostCachedLogRequest,PostCachedLogResult>() {
                    @Override
                    public void onSuccess(PostCachedLogRequest request, PostCachedLogResult result) {
                        handleSuccess(request, result);
                    }

                    @Override
                    public void onFailure(PostCachedLogRequest request, LogException exception) {
                        handleFailure(request, exception);
                    }

                    // Deletes the captured entry, the exact record that was sent, not one looked
                    // up again.
                    public void handleSuccess(PostCachedLogRequest request, PostCachedLogResult result) {
                        SLSDatabaseManager.getInstance().deleteRecordFromDB(entry);
                    }

                    // The record stays in the database and is tried again on a later pass.
                    public void handleFailure(PostCachedLogRequest request, LogException exception) {
                        SLSLog.logError("send cached log failed");
                    }
                });
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }
    }

    /**
     * Cancels the timer when the manager is collected; FlushTask's weak reference keeps the timer
     * from holding the manager alive.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        stop();

        DebugLog.log("LogCacheManager finalize");
    }


    /**
     * Once the manager is collected, each run finds an empty reference and does nothing.
     */
    private static class FlushTask extends TimerTask {
        private WeakReference<LogCacheManager> managerRef;

        public FlushTask(LogCacheManager manager){
            managerRef = new WeakReference<LogCacheManager>(manager);
        }

        @Override
        public void run() {
            try{
                if(managerRef != null && managerRef.get() != null){
                    // Offline passes are skipped, leaving every record cached.
                    if(DeviceUtils.isNetworkAvailable(CoreInitializer.app)){
                        managerRef.get().uploadCachedLogs();
                    }
                }

            }catch (Exception e){
                DebugLog.logException(e);
            }
        }
    }
}
