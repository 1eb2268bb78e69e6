/*
 * Shared singleton that runs submitted tasks on a pool of three scheduled threads and logs, rather
 * than throws, when a submission is refused.
 */
package com.zenratra.analytics.statistics;

import com.zenratra.utils.DebugLog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class TaskExecutor {

    private ScheduledExecutorService executor = Executors.newScheduledThreadPool(3);

    public static TaskExecutor getInstance() {
        return InstanceHolder.instance;
    }

    private TaskExecutor() {}

    public void execute(Runnable runnable) {
        try {
            // Exceptions thrown by the task are held in the returned Future, which is not kept.
            executor.submit(runnable);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    static class InstanceHolder {
        static TaskExecutor instance = new TaskExecutor();
    }
}
