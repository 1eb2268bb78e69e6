// Stand-in for Aliyun's log SDK (aliyun-log-android-sdk 2.x) cached-log database. Rows are kept in memory for the
// life of the process, oldest first.
package com.aliyun.sls.android.sdk;

import java.util.ArrayList;
import java.util.List;

public class SLSDatabaseManager {

    private static final SLSDatabaseManager instance = new SLSDatabaseManager();

    private final List<LogEntity> rows = new ArrayList<>();

    public static SLSDatabaseManager getInstance() {
        return instance;
    }

    public synchronized void insertRecordIntoDB(LogEntity entity) {
        rows.add(entity);
    }

    public synchronized List<LogEntity> queryRecordFromDB() {
        return new ArrayList<>(rows);
    }

    public synchronized void deleteRecordFromDB(LogEntity entity) {
        rows.remove(entity);
    }
}
