/*
 * Decides whether consent is still required before identifiers are sent: a stored is_eu of 0 means
 * no, 1 means yes unless the policy was agreed, and anything else means yes.
 */
package com.zenratra.analytics.utils;

import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.core.plugin.PluginRegistry;

public class EuConsentChecker {
    private static int euStatus=-1;

    public static boolean isConsentRequired(){
        if(euStatus==-1){
            euStatus = CoreInitializer.prefs.getInt("is_eu");
        }
        switch (euStatus){
            case 0:
               return false;
            case 1:
                if(PluginRegistry.policyState!=-1){
                    return !PluginRegistry.agreePolicy;
                }else{
                    return !CoreInitializer.prefs.getBoolean("agree_policy");
                }
            default:
                return true;
        }
    }
}
