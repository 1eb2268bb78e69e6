// Stand-in for Audience Network's settings (6.x): it keeps the values the app sets.
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public class AdSettings {
    private static final Set<String> testDevices = new HashSet<>();
    private static boolean mixedAudience;

    public static void addTestDevice(String deviceHash) {
        testDevices.add(deviceHash);
    }

    public static void setMixedAudience(boolean mixed) {
        mixedAudience = mixed;
    }
}
