// Stand-in for Aliyun's log SDK (aliyun-log-android-sdk 2.x) LogGroup: logs under one topic and source, written
// as the log service's JSON body {"__topic__", "__source__", "__logs__": [{field: value}]}.
package com.aliyun.sls.android.sdk.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LogGroup {

    private final String topic;
    private final String source;
    private final List<Log> logs = new ArrayList<>();

    public LogGroup(String topic, String source) {
        this.topic = topic;
        this.source = source;
    }

    public void PutLog(Log log) {
        logs.add(log);
    }

    public String LogGroupToJsonString() {
        try {
            JSONArray array = new JSONArray();
            for (Log log : logs) {
                JSONObject fields = new JSONObject();
                for (Map.Entry<String, String> e : log.content.entrySet()) {
                    fields.put(e.getKey(), e.getValue());
                }
                array.put(fields);
            }
            return new JSONObject().put("__topic__", topic).put("__source__", source).put("__logs__", array)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
