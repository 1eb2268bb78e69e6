/*
 * Keeps the list of ad tasks the user started, install or follow, and writes it to preferences
 * under taskAdDatas after changes. initTaskData reloads the stored list and must run first for
 * stored tasks to be seen, since the other methods read only the in-memory list. addTaskData
 * records a clicked ad once per identity, checkEvent lets unfinished tasks update themselves,
 * checkTask pays coins for completed offer tasks, and filterTaskData reports whether an ad's task
 * has already finished.
 */
package com.ew.sdk.adboost.utils;

import android.text.TextUtils;

import com.ew.sdk.adboost.SelfAgent;
import com.ew.sdk.adboost.SelfConstant;
import com.ew.sdk.adboost.model.SelfAdData;
import com.ew.sdk.adboost.model.TaskData;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.core.plugin.RewardListener;
import com.zenratra.utils.DebugLog;

import java.util.ArrayList;
import java.util.Iterator;

public final class TaskUtils {

    /**
     * Shared static state; the copy in preferences is overwritten with the whole list rather than
     * updated entry by entry.
     */
    private final static ArrayList<TaskData> taskList = new ArrayList<>();

    public static void initTaskData() {
        try {
            // Clearing first makes a repeat call replace entries instead of duplicating them; a
            // missing stored object leaves the list empty and a read failure is logged.
            taskList.clear();
            @SuppressWarnings("unchecked")
            ArrayList<TaskData> storedTaskList = (ArrayList<TaskData>) CoreInitializer.prefs.getObject("taskAdDatas");
            if (storedTaskList != null) {
                taskList.addAll(storedTaskList);
            }
        } catch (Exception e) {
            DebugLog.logError("init task data error", e);
        }
    }

    /**
     * 根据广告跳转条件
     *
     * @param ad
     *         广告上报信息
     * @param adType
     *         广告类型
     */
    public static void addTaskData(SelfAdData ad, String adType) {
        // Identity rules: follow tasks match on feature plus socialid or on feature plus pageid,
        // install tasks match on pkgname, tasks of different types never match, and empty ad
        // fields never match.
        boolean containFlag = false;
        for (TaskData data : taskList) {
            if ("follow".equals(data.tasktype)
                    && "follow".equals(ad.tasktype)) {
                if (!TextUtils.isEmpty(ad.socialid)
                        && !TextUtils.isEmpty(ad.feature)
                        && ad.socialid.equals(data.socialid)
                        && ad.feature.equals(data.feature)) {
                    containFlag = true;
                    break;
                }

                if (!TextUtils.isEmpty(ad.pageid)
                        && !TextUtils.isEmpty(ad.feature)
                        && ad.pageid.equals(data.pageid)
                        && ad.feature.equals(data.feature)) {
                    containFlag = true;
                    break;
                }
            } else if ("install".equals(data.tasktype)
                    && "install".equals(ad.tasktype)) {
                if (!TextUtils.isEmpty(ad.pkgname)
                        && ad.pkgname.equals(data.pkgname)) {
                    containFlag = true;
                    break;
                }
            }
        }

        // Only a new identity is added, so clicking the same ad again keeps the first start time
        // and adType.
        if (!containFlag) {
            TaskData taskData = new TaskData();
            if (ad != null) {
                taskData.tasktype = ad.tasktype;
                taskData.pkgname = ad.pkgname;
                taskData.feature = ad.feature;
                taskData.socialid = ad.socialid;
                taskData.pageid = ad.pageid;
                taskData.page = ad.page;
                taskData.duration = ad.duration;
                taskData.coins = ad.coins;
                taskData.res = ad.res;
                taskData.ad_pubid = ad.ad_pubid;
            }
            taskData.adtype = adType;
            // Start time is in seconds since the epoch.
            taskData.taskStartTime = System.currentTimeMillis() / 1000;
            taskList.add(taskData);

            CoreInitializer.prefs.putObject("taskAdDatas", taskList);
        }
    }

    /**
     * 获取目标应用使用事件
     */
    public static void checkEvent() {
        // Tasks already marked finished are skipped; the list is saved afterwards so changes made
        // by TaskData.checkEvent persist.
        for (TaskData taskData : taskList) {
            if (taskData != null && !taskData.result) {
                taskData.checkEvent();
            }
        }

        try {
            CoreInitializer.prefs.putObject("taskAdDatas", taskList);
        } catch (Exception e) {
            DebugLog.logError("checkEvent error", e);
        }
    }

    public static void checkTask(RewardListener sdkListener) {
        try {
            int times = 0;
            int coins = 0;
            Iterator<TaskData> it = taskList.iterator();
            while (it.hasNext()) {
                TaskData data = it.next();
                // Only unfinished tasks that report a result and came from the offer type earn
                // coins, e.g. coins 5 and 3 with exchange 10 give 50 + 30 = 80.
                if (!data.result && data.hasTaskResult()) {
                    if ("offer".equals(data.adtype)) {
                        times++;
                        DebugLog.debug("taskAdDatas of " + times + " coins = " + data.coins * SelfConstant.exchange);
                        // The running total is cast to int after each addition, so any fraction is
                        // dropped step by step.
                        coins = (int) (coins + data.coins * SelfConstant.exchange);
                    }
                }
            }
            DebugLog.debug("taskAdDatas Constant.exchange=" + SelfConstant.exchange);
            DebugLog.debug("taskAdDatas totalCoins=" + coins);
            // The explicit listener takes priority over SelfAgent.activeListener; with neither
            // set, the total is not delivered.
            if (coins > 0) {
                if (sdkListener != null) {
                    sdkListener.onReward(CoreInitializer.app, coins);
                } else if (SelfAgent.activeListener != null) {
                    SelfAgent.activeListener.onReward(CoreInitializer.app, coins);
                }
            }
            CoreInitializer.prefs.putObject("taskAdDatas", taskList);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * 判断任务是否已经结束
     */
    public static boolean filterTaskData(SelfAdData ad) {
        // Uses the same identity rules as addTaskData but only against tasks whose result is true;
        // a null ad or any exception yields false.
        if (ad == null) return false;
        try {
            for (TaskData data : taskList) {
                if (null != data && data.result) {
                    if ("follow".equals(data.tasktype)
                            && "follow".equals(ad.tasktype)) {
                        if (!TextUtils.isEmpty(ad.socialid)
                                && !TextUtils.isEmpty(ad.feature)
                                && ad.socialid.equals(data.socialid)
                                && ad.feature.equals(data.feature)) {
                            return true;
                        }

                        if (!TextUtils.isEmpty(ad.pageid)
                                && !TextUtils.isEmpty(ad.feature)
                                && ad.pageid.equals(data.pageid)
                                && ad.feature.equals(data.feature)) {
                            return true;
                        }
                    } else if ("install".equals(data.tasktype)
                            && "install".equals(ad.tasktype)) {
                        if (!TextUtils.isEmpty(ad.pkgname)
                                && ad.pkgname.equals(data.pkgname)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return false;
    }
}
