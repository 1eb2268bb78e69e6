/*
 * Plain holder for one entry of the server's app catalogue, filled from JSON by ConfigManager.
 */
package com.zenratra.core.plugin;

/**
 * 应用信息
 */
public class AppInfo {
    public String packageName;
    public String category;
    public String tags;
    public String ages;
    public String sex;
}
