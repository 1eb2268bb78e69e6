// Stand-in for Aliyun's log SDK (aliyun-log-android-sdk 2.x) LogEntity: one row of the cached-log database.
package com.aliyun.sls.android.sdk;

public class LogEntity {

    private String endPoint;
    private String project;
    private String store;
    private String jsonString;
    private Long timestamp;

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    /**
     * This stub keeps the timestamp without a getter, unlike the SDK's LogEntity, which has
     * getTimestamp.
     */
    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
