/*
 * Reads the FACEBOOK_SWITCH meta-data flag and, in debug builds, logs its value; nothing else is
 * done with it.
 */
package com.zenratra.analytics.platform;

import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.utils.DebugLog;
import com.zenratra.utils.ManifestUtils;

public class FacebookPlatform {

    public static void init() {

        boolean switchOn = ManifestUtils.getMetaBoolean(CoreInitializer.app, "FACEBOOK_SWITCH");
        if (DebugLog.isDebug()) {
            DebugLog.info("FacebookPla switch==>"+switchOn);
        }
    }

}
