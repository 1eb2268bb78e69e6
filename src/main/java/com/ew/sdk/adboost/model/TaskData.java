package com.ew.sdk.adboost.model;

import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.utils.ManifestUtils;

import java.io.Serializable;

/**
 * A task the player started by clicking a self ad, kept in the prefs until it is done: an install
 * is done once the app is installed, a follow once its duration (seconds) has passed.
 */
public class TaskData implements Serializable {
    /**
     * Fixed, so that stored tasks still read after fields are added.
     */
    private static final long serialVersionUID = 1L;

    public String tasktype;
    public String pkgname;
    public String feature;
    public String socialid;
    public String pageid;
    public String page;
    public long duration;
    public int coins;
    public String res;
    public String ad_pubid;
    public String adtype;
    public long taskStartTime;
    /**
     * Done and paid.
     */
    public boolean result;
    public boolean installed;

    /**
     * Notes the install of the task's app.
     */
    public void checkEvent() {
        if ("install".equals(tasktype) && ManifestUtils.isAppInstalled(CoreInitializer.app, pkgname)) {
            // Never set back to false, so an uninstall after the install still counts.
            installed = true;
        }
    }

    /**
     * True once the task is done; it is then marked, so that it pays once.
     */
    public boolean hasTaskResult() {
        if ("install".equals(tasktype)) {
            checkEvent();
            result = installed;
        } else if ("follow".equals(tasktype)) {
            // Both sides are in seconds. Example: a task started at 1000 with duration 30 is done
            // from 1030 on.
            result = System.currentTimeMillis() / 1000 - taskStartTime >= duration;
        }
        // For any other task type, result keeps its stored value.
        return result;
    }
}
