/*
 * Plain public fields for the log service's keys, endpoint, topic, source and project; no logic or
 * defaults.
 */
package com.zenratra.core.plugin;

/**
 * 配置中的日志服务参数（cfg 的 aliyun_log_service）。
 */
public class AliyunLogConfig {
    public String accessKeyId;
    public String accessKeySecret;
    public String endpoint;
    public String logTopic;
    public String logSource;
    public String projectName;
}
