/*
 * Static debounce helpers that compare the current time in milliseconds with remembered click
 * times.
 */
package com.zaldelia.utils;

import java.util.Hashtable;
import java.util.Map;

public class ClickThrottle {

    private static long lastClickTime;
    private static Map<Integer, Long> keyTimes = new Hashtable<>();

    /**
     * One timestamp is shared by all callers and is updated only on accepted clicks. Taps at 0,
     * 100 and 200 ms return false, true, false.
     */
    public static boolean isFastClick(int key) {
        boolean fastClick;
        long currentTime = System.currentTimeMillis();
        if ((Math.abs(currentTime - lastClickTime) < 150)) {
            fastClick = true;
        } else {
            fastClick = false;
            lastClickTime = System.currentTimeMillis();
        }
        return fastClick;
    }

    /**
     * The time is stored on every call, even a rejected one, so repeated calls keep extending the
     * window.
     */
    public static boolean isWithin(int key, long time) {
        boolean within = keyTimes.containsKey(key) && (Math.abs(System.currentTimeMillis() - keyTimes.get(key)) < time);
        keyTimes.put(key, System.currentTimeMillis());
        return within;
    }
}
