// Stand-in for Umeng's game analytics agent (UMGameAgent, not served on Maven Central). Nothing is sent: once
// init has run, each resume-to-pause span is kept as a session length, which a run reads back with sessions().
package com.umeng.analytics.game;

import android.content.Context;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class UMGameAgent {

    private static boolean started;
    private static long resumedAt = -1;
    private static final List<Long> sessions = new ArrayList<>();

    public static synchronized void init(Context context) {
        started = true;
    }

    public static synchronized void onResume(Context context) {
        if (started && resumedAt < 0) {
            resumedAt = SystemClock.elapsedRealtime();
        }
    }

    public static synchronized void onPause(Context context) {
        if (resumedAt >= 0) {
            sessions.add(SystemClock.elapsedRealtime() - resumedAt);
            resumedAt = -1;
        }
    }

    /** Closes an open session and stops the agent until the next init. */
    public static synchronized void onKillProcess(Context context) {
        onPause(context);
        started = false;
    }

    /** Lengths in ms of the sessions recorded so far, oldest first. */
    public static synchronized List<Long> sessions() {
        return new ArrayList<>(sessions);
    }
}
