package com.ew.sdk.adboost.model;

import android.text.TextUtils;

import com.ew.sdk.adboost.utils.ActionUtils;
import com.ew.sdk.adboost.utils.TaskUtils;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.utils.ManifestUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The self ads and coin tasks of the config, by placement (adtype) and page. Ads whose app is
 * installed and tasks already done are left out; each placement hands its ads out in turn.
 */
public final class DataAdapter {
    private static final int TASK_INSTALL = 1;
    private static final int TASK_FOLLOW = 2;
    private static List<SelfAdData> campaigns = new ArrayList<>();
    private static List<SelfAdData> tasks = new ArrayList<>();
    /**
     * Round position per key: the placement type, "native:" plus the entry, or "task:" plus the
     * task type.
     */
    private static final Map<String, Integer> turns = new HashMap<>();

    /**
     * The lists are kept as given, not copied, and every round starts over.
     */
    static synchronized void setData(List<SelfAdData> campaignList, List<SelfAdData> taskList) {
        campaigns = campaignList;
        tasks = taskList;
        turns.clear();
    }

    private static boolean canShow(SelfAdData ad) {
        // A true result leaves the ad or task out.
        if (TaskUtils.filterTaskData(ad)) {
            return false;
        }
        // Follow tasks show even when their app is installed; ads without a package always show.
        return "follow".equals(ad.tasktype) || TextUtils.isEmpty(ad.pkgname)
                || !ManifestUtils.isAppInstalled(CoreInitializer.app, ad.pkgname);
    }

    /**
     * The ads of the placement for the page; a null page takes every page, an ad without a page
     * shows on every page.
     */
    private static synchronized List<SelfAdData> getAds(String type, String page) {
        List<SelfAdData> list = new ArrayList<>();
        for (SelfAdData ad : campaigns) {
            // Example: page "menu" takes ads for "menu" and ads with no page, but not ads for
            // "shop".
            if (type.equals(ad.adtype) && (page == null || TextUtils.isEmpty(ad.page) || page.equals(ad.page)) && canShow(ad)) {
                list.add(ad);
            }
        }
        return list;
    }

    /**
     * The next position of the placement's round, for a list of the size.
     */
    private static synchronized int nextTurn(String key, int size) {
        Integer turn = turns.get(key);
        // The stored turn is taken modulo the current size, so a list that shrank stays in range.
        // Example: turn 5 with size 3 gives index 2 and stores 3. size must not be 0; callers
        // check for an empty list first.
        int index = turn == null ? 0 : turn % size;
        turns.put(key, index + 1);
        return index;
    }

    public static boolean hasAdDataByType(String type) {
        return !getAds(type, null).isEmpty();
    }

    public static boolean hasSelfAd(String type, String page) {
        return !getAds(type, page).isEmpty();
    }

    public static SelfAdData getNextSelfAdData(String type) {
        return getNextSelfAdData(type, null);
    }

    public static SelfAdData getNextSelfAdData(String type, String page) {
        List<SelfAdData> list = getAds(type, page);
        // The round key is the type alone, so all pages of a placement share one round.
        return list.isEmpty() ? null : list.get(nextTurn(type, list.size()));
    }

    /**
     * Up to limit native ads for the entry (page), starting at the next in turn.
     */
    public static List<SelfAdData> getNextSelfNativeData(String entry, int limit) {
        List<SelfAdData> list = getAds("native", entry);
        List<SelfAdData> result = new ArrayList<>();
        // The round moves by one per call, not by limit. Example: 3 ads and limit 2 give [0,1],
        // then [1,2], then [2,0].
        int start = list.isEmpty() ? 0 : nextTurn("native:" + entry, list.size());
        // Capped at the list size, so no ad appears twice in a result.
        for (int i = 0; i < Math.min(limit, list.size()); i++) {
            result.add(list.get((start + i) % list.size()));
        }
        return result;
    }

    public static List<SelfAdData> getSelfAdData(String type) {
        return getAds(type, null);
    }

    /**
     * The coin tasks of the type (0 all, 1 install, 2 follow) that can still be done.
     */
    public static synchronized List<SelfAdData> getOffer(int taskType) {
        List<SelfAdData> list = new ArrayList<>();
        for (SelfAdData task : tasks) {
            // Type 0, or any other value, takes every task.
            boolean other = (taskType == TASK_INSTALL && !"install".equals(task.tasktype))
                    || (taskType == TASK_FOLLOW && !"follow".equals(task.tasktype));
            if (!other && canShow(task)) {
                list.add(task);
            }
        }
        return list;
    }

    public static SelfAdData getTask(int taskType) {
        List<SelfAdData> list = getOffer(taskType);
        // Each task type keeps its own round.
        return list.isEmpty() ? null : list.get(nextTurn("task:" + taskType, list.size()));
    }

    public static boolean hasFollowTask() {
        return !getOffer(TASK_FOLLOW).isEmpty();
    }

    public static boolean hasTask(String feature) {
        return getFollowTask(feature) != null;
    }

    /**
     * Opens the follow task of the social app, paying the coins when it is done.
     */
    public static void clickTask(String feature, int coins) {
        SelfAdData task = getFollowTask(feature);
        if (task != null) {
            // Sets the coins on the task object held in the list, so later reads of this task see
            // the new value.
            task.coins = coins;
            task.res = task.icon;
            ActionUtils.gotoAction(CoreInitializer.app, task, "offer");
        }
    }

    private static SelfAdData getFollowTask(String feature) {
        for (SelfAdData task : getOffer(TASK_FOLLOW)) {
            // The first open follow task of the feature; TextUtils.equals lets a null feature
            // match a task without one.
            if (TextUtils.equals(feature, task.feature)) {
                return task;
            }
        }
        return null;
    }
}
