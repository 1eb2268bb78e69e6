/*
 * Answers whether an ad platform's SDK is usable in the app, keyed by the platform name constants.
 * Each call to isPlatformSdkIn first rereads the LOAD_ADS_PLATFORM app meta-data into
 * manifestPlatforms. It then looks up the requested name's static status, which is computed at
 * most once: by a Class.forName probe through isClassPresent, or set to absent without probing
 * when a platform list exists and omits the name. The adboost and data keys ignore the list and go
 * straight to the probe. Names outside the switch, and any caught exception, give false.
 */
package com.ew.sdk.nads;

import android.text.TextUtils;

import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.utils.DebugLog;

import java.util.ArrayList;

/**
 * 广告平台
 *
 */
public class AdPlatform {
    /**
     * Keys passed to isPlatformSdkIn and matched, case-sensitively, against the trimmed entries of
     * LOAD_ADS_PLATFORM. The two keys just below are checked only by class probe and never against
     * that list.
     */
    public static final String NAME_ADBOOST = "fineadboost";
    public static final String NAME_DATA = "fine_data";

    public static final String NAME_APPLOVIN = "applovin";
    public static final String NAME_INMOBI = "inmobi";
    public static final String NAME_IRONSOURCE = "ironsrc";
    public static final String NAME_ADMOB = "admob";
    public static final String NAME_FACEBOOK = "facebook";
    public static final String NAME_VUNGLE = "vungle";
    public static final String NAME_UNITY = "unityads";
    public static final String NAME_TOUTIAO = "toutiao";
    public static final String NAME_SMAATO = "smaato";
    /**
     * This key has no list entry of its own. A query for it looks for NAME_ADMOB in the manifest
     * list and reads and writes admobStatus, so admob and adnative queries always agree.
     */
    public static final String NAME_ADNATIVE = "adnative";

    public static final String NAME_FBIDDING = "fbidding";
    public static final String NAME_CHARTBOOST = "chartboost";

    public static final String NAME_ZENRATRA = "zenratra";
    /**
     * Handled in the same case as NAME_VUNGLE, with the same vungleStatus and a list lookup of
     * NAME_VUNGLE rather than this name.
     */
    public static final String NAME_NVUNGLE = "nvungle";

    /**
     * Raw LOAD_ADS_PLATFORM value from the latest successful read. Null or empty means no list,
     * which lets every list-checked platform go to the class probe. If the read throws, the value
     * from the previous call is kept.
     */
    private static String loadAdsPlatform;

    /** AdBoost hash */
    public static final int NAME_ADBOOST_HASH = NAME_ADBOOST.hashCode();

    /**
     * 0 表示，未检查过
     * -1 表示：SDK不存在或清单未配置
     * 1 表示： SDK存在
     */
    private static int adboostStatus = 0;
    /**
     * Same 0/1/-1 meanings as adboostStatus. Nothing in this class resets a status to 0, so once
     * set, an answer stays fixed for the life of the process, even if the meta-data changes later.
     */
    private static int dataStatus = 0;
    private static int admobStatus = 0;
    private static int facebookStatus = 0;
    private static int fbiddingStatus = 0;
    private static int vungleStatus = 0;
    private static int unityAdsStatus = 0;
    private static int ironSourceStatus = 0;
    private static int chartboostStatus = 0;
    private static int inmobiStatus = 0;
    private static int zenratraStatus = 0;
    private static  int applovinStatus = 0;
    private static int smaatoStatus = 0;
    private static int toutiaoStatus = 0;

    /**
     * Trimmed entries of the latest LOAD_ADS_PLATFORM value, rebuilt on each call that finds a
     * non-empty value. When the value is null or empty the list is left as it was, but the
     * null/empty check on loadAdsPlatform lets those cases probe before the list is consulted.
     */
    public static ArrayList<String> manifestPlatforms = new ArrayList<>();

    /**
     * 检查平台SDK是否存在
     * @param name 平台名称
     * @return SDK存在返回true
     */
    public static boolean isPlatformSdkIn(String name){
        try {
            // Read again on every call, not only the first, using the application held by
            // CoreInitializer.
            loadAdsPlatform = AdManager.getInstance().getAppMetaData(CoreInitializer.app,"LOAD_ADS_PLATFORM");
            if(loadAdsPlatform == null || TextUtils.isEmpty(loadAdsPlatform)){
                //清单中没有渠道，直接通过反射检测
            }else{
                //AndroidManifest.xml文件添加需要的platform
                String [] arr = loadAdsPlatform.split(",");
                // Example: "admob, unityads" splits into "admob" and " unityads", and the trim
                // below makes the second one match NAME_UNITY. Entries are not lower-cased, so
                // "AdMob" would match nothing.
                if (arr != null){
                    // Cleared before refilling so entries from an earlier call cannot linger
                    // beside the new ones.
                    if (!manifestPlatforms.isEmpty()){
                        manifestPlatforms.clear();
                    }
                    for (String s : arr) {
                        manifestPlatforms.add(s.trim());
                    }
                }
            }
        } catch (Exception e) {
            // A failure while reading or parsing is only logged. The status lookup below still
            // runs with whatever loadAdsPlatform and manifestPlatforms already hold.
            DebugLog.error(e);
        }
        try {
            // Switching on a null name throws NullPointerException, which the catch below turns
            // into false. A string that matches no case leaves the switch and also returns false.
            switch (name) {
                case NAME_ADBOOST :
                    // Decided by the class probe alone: the manifest list plays no part for this
                    // key or NAME_DATA, so both can be true even when a list omits them.
                    if(adboostStatus == 0){
                        if(DebugLog.isDebug()){
                            DebugLog.log(    "AndroidManifest.xml There is no need to detect that the list is not configured in the file: "+ NAME_ADBOOST + " " + "Start reflection detection.....");
                        }
                        if(adboostStatus == 0){
                            // The probe runs only while the status is 0. 1 means found and -1
                            // means not found, and both are kept for all later calls.
                            adboostStatus = isClassPresent("com.ew.sdk.adboost.SelfAgent") ? 1 : -1;
                        }
                        return adboostStatus == 1;
                    }
                    return adboostStatus == 1;
                case NAME_DATA :
                    if(dataStatus == 0){
                        if(DebugLog.isDebug()){
                            DebugLog.log("AndroidManifest.xml There is no need to detect that the list is not configured in the file: "+ NAME_DATA + " " + "Start reflection detection.....");
                        }
                        if(dataStatus == 0){
                            dataStatus = isClassPresent("com.ew.sdk.data.DataAgent") ? 1 : -1;
                        }
                        return dataStatus == 1;
                    }
                    return dataStatus == 1;
                case NAME_ADMOB :
                    if(admobStatus == 0){
                        // Probes only if the list names admob or there is no list at all. With a
                        // list that omits admob, the status becomes -1 with no class load.
                        // Example: with the list "unityads", this case returns false without
                        // touching the class path.
                        if(manifestPlatforms.contains(NAME_ADMOB) || loadAdsPlatform == null || loadAdsPlatform.equals("")) {
                            if (DebugLog.isDebug()) {
                                DebugLog.log("AndroidManifest.xml There is no need to detect that the list is not configured in the file: " + NAME_ADMOB + "(" + NAME_ADNATIVE + ")  " + "Start reflection detection.....");
                            }
                            if (admobStatus == 0) {
                                admobStatus = isClassPresent("com.google.android.gms.ads.AdActivity") ? 1 : -1;
                            }
                        }else {
                            if (DebugLog.isDebug()) {
                                DebugLog.log("AndroidManifest.xml There is no configuration required to detect the list in the file: " + NAME_ADMOB + "(" + NAME_ADNATIVE + ")  No reflection detection is required.....");
                            }
                            // Recorded as -1, the same as a failed probe, so later calls return
                            // false even if the list is changed to include admob.
                            admobStatus = -1;
                        }
                        return admobStatus == 1;
                    }
                    return admobStatus == 1;
                case NAME_ADNATIVE :
                    // Shares admobStatus with the admob case, so whichever of the two names is
                    // asked first fixes the answer for both.
                    if(admobStatus == 0){
                        if(manifestPlatforms.contains(NAME_ADMOB) || loadAdsPlatform == null || loadAdsPlatform.equals("")) {
                            if (DebugLog.isDebug()) {
                                DebugLog.log("AndroidManifest.xml There is no need to detect that the list is not configured in the file: " + NAME_ADMOB + "(" + NAME_ADNATIVE + ")  " + "Start reflection detection.....");
                            }
                            if (admobStatus == 0) {
                                admobStatus = isClassPresent("com.google.android.gms.ads.AdActivity") ? 1 : -1;
                            }
                        }else {
                            if (DebugLog.isDebug()) {
                                DebugLog.log("AndroidManifest.xml There is no configuration required to detect the list in the file: " + NAME_ADMOB + "(" + NAME_ADNATIVE + ")  No reflection detection is required.....");
                            }
                            admobStatus = -1;
                        }
                        return admobStatus == 1;
                    }
                    return admobStatus == 1;
                // Follows the admob pattern: list membership, or no list at all, decides whether
                // to probe. Every remaining case uses the same pattern, each with its own status
                // field and probe class.
                case NAME_TOUTIAO:
                    if(toutiaoStatus == 0){
                        if(manifestPlatforms.contains(NAME_TOUTIAO) || loadAdsPlatform == null || loadAdsPlatform.equals("")) {
                            if (DebugLog.isDebug()) {
                                DebugLog.log("AndroidManifest.xml There is no need to detect that the list is not configured in the file: " + NAME_TOUTIAO + " " + "Start reflection detection.....");
                            }
                            if (toutiaoStatus == 0) {
                                toutiaoStatus = isClassPresent("com.bytedance.sdk.openadsdk.TTAdSdk") ? 1 : -1;
                            }
                        }else {
                            if (DebugLog.isDebug()) {
                                DebugLog.log("AndroidManifest.xml There is no configuration required to detect the list in the file: " + NAME_TOUTIAO + " No reflection detection is required.....");
                            }
                            toutiaoStatus = -1;
                        }
                        return toutiaoStatus == 1;
                    }
                    return toutiaoStatus == 1;
                // Probes one class of that SDK. fbidding below has its own key, status and class,
                // so the two answers can differ.
                case NAME_FACEBOOK :
                    if(facebookStatus == 0){
                        if(manifestPlatforms.contains(NAME_FACEBOOK) || loadAdsPlatform == null || loadAdsPlatform.equals("")) {
                            if (DebugLog.isDebug()) {
                                DebugLog.log("AndroidManifest.xml There is no need to detect that the list is not configured in the file: " + NAME_FACEBOOK + " " + "Start reflection detection.....");
                            }
                            if (facebookStatus == 0) {
                                facebookStatus = isClassPresent("com.facebook.ads.Ad") ? 1 : -1;
                            }
                        }else {
                            if (DebugLog.isDebug()) {
                                DebugLog.log("AndroidManifest.xml There is no configuration required to detect the list in the file: " + NAME_FACEBOOK + " No reflection detection is required.....");
                            }
                            facebookStatus = -1;
                        }
                        return facebookStatus == 1;
                    }
                    return facebookStatus == 1;
                case NAME_SMAATO:
                    if(smaatoStatus == 0){
                        if(manifestPlatforms.contains(NAME_SMAATO) || loadAdsPlatform == null || loadAdsPlatform.equals("")) {
                            if (DebugLog.isDebug()) {
                                DebugLog.log("AndroidManifest.xml There is no need to detect that the list is not configured in the file: " + NAME_SMAATO + " " + "Start reflection detection.....");
                            }
                            if (smaatoStatus == 0) {
                                smaatoStatus = isClassPresent("com.smaato.sdk.core.SmaatoSdk") ? 1 : -1;
                            }
                        }else {
                            if (DebugLog.isDebug()) {
                                DebugLog.log("AndroidManifest.xml There is no configuration required to detect the list in the file: " + NAME_SMAATO + " No reflection detection is required.....");
                            }
                            smaatoStatus = -1;
                        }
                        return smaatoStatus == 1;
                    }
                    return smaatoStatus == 1;
                // Enabled only by the "fbidding" list entry; listing "facebook" does not enable
                // it.
                case NAME_FBIDDING :
                    if(fbiddingStatus == 0){
                        if(manifestPlatforms.contains(NAME_FBIDDING) || loadAdsPlatform == null || loadAdsPlatform.equals("")) {
                            if (DebugLog.isDebug()) {
                                DebugLog.log("AndroidManifest.xml There is no need to detect that the list is not configured in the file: " + NAME_FBIDDING + " " + "Start reflection detection.....");
                            }
                            if (fbiddingStatus == 0) {
                                fbiddingStatus = isClassPresent("com.facebook.biddingkit.bidders.BidderWithNotifier") ? 1 : -1;
                            }
                        }else {
                            if (DebugLog.isDebug()) {
                                DebugLog.log("AndroidManifest.xml There is no configuration required to detect the list in the file: " + NAME_FBIDDING + " No reflection detection is required.....");
                            }
                            fbiddingStatus = -1;
                        }
                        return fbiddingStatus == 1;
                    }
                    return fbiddingStatus == 1;
                case NAME_VUNGLE :
                case NAME_NVUNGLE :
                    // Both vungle keys arrive here and share vungleStatus. The list lookup always
                    // uses NAME_VUNGLE, so a list that names only "nvungle" sets the status to -1
                    // without probing.
                    if(vungleStatus == 0){
                        if(manifestPlatforms.contains(NAME_VUNGLE) || loadAdsPlatform == null || loadAdsPlatform.equals("")) {
                            if (DebugLog.isDebug()) {
                                DebugLog.log("AndroidManifest.xml There is no need to detect that the list is not configured in the file: " + NAME_VUNGLE + "(" + NAME_NVUNGLE + ") " + "Start reflection detection.....");
                            }
                            if (vungleStatus == 0) {
                                vungleStatus = isClassPresent("com.vungle.warren.Vungle") ? 1 : -1;
                            }
                        }else {
                            if (DebugLog.isDebug()) {
                                DebugLog.log("AndroidManifest.xml There is no configuration required to detect the list in the file: " + NAME_VUNGLE + "(" + NAME_NVUNGLE + ") No reflection detection is required.....");
                            }
                            vungleStatus = -1;
                        }
                        return vungleStatus == 1;
                    }
                    return vungleStatus == 1;
                case NAME_UNITY :
                    if(unityAdsStatus == 0){
                        if(manifestPlatforms.contains(NAME_UNITY) || loadAdsPlatform == null || loadAdsPlatform.equals("")) {
                            if (DebugLog.isDebug()) {
                                DebugLog.log("AndroidManifest.xml There is no need to detect that the list is not configured in the file: " + NAME_UNITY + " " + "Start reflection detection.....");
                            }
                            if (unityAdsStatus == 0) {
                                unityAdsStatus = isClassPresent("com.unity3d.ads.UnityAds") ? 1 : -1;
                            }
                        }else {
                            if (DebugLog.isDebug()) {
                                DebugLog.log("AndroidManifest.xml There is no configuration required to detect the list in the file: " + NAME_UNITY + " No reflection detection is required.....");
                            }
                            unityAdsStatus = -1;
                        }
                        return unityAdsStatus == 1;
                    }
                    return unityAdsStatus == 1;
                // The list entry must be "ironsrc", the exact value of NAME_IRONSOURCE.
                case NAME_IRONSOURCE:
                    if(ironSourceStatus == 0){
                        if(manifestPlatforms.contains(NAME_IRONSOURCE) || loadAdsPlatform == null || loadAdsPlatform.equals("")) {
                            if (DebugLog.isDebug()) {
                                DebugLog.log("AndroidManifest.xml There is no need to detect that the list is not configured in the file: " + NAME_IRONSOURCE + " " + "Start reflection detection.....");
                            }
                            if (ironSourceStatus == 0) {
                                ironSourceStatus = isClassPresent("com.ironsource.adapters.supersonicads.SupersonicConfig") ? 1 : -1;
                            }
                        }else {
                            if (DebugLog.isDebug()) {
                                DebugLog.log("AndroidManifest.xml There is no configuration required to detect the list in the file: " + NAME_IRONSOURCE + " No reflection detection is required.....");
                            }
                            ironSourceStatus = -1;
                        }
                        return ironSourceStatus == 1;
                    }
                    return ironSourceStatus == 1;
                case NAME_CHARTBOOST :
                    if(chartboostStatus == 0){
                        if(manifestPlatforms.contains(NAME_CHARTBOOST) || loadAdsPlatform == null || loadAdsPlatform.equals("")) {
                            if (DebugLog.isDebug()) {
                                DebugLog.log("AndroidManifest.xml There is no need to detect that the list is not configured in the file: " + NAME_CHARTBOOST + " " + "Start reflection detection.....");
                            }
                            if (chartboostStatus == 0) {
                                chartboostStatus = isClassPresent("com.chartboost.sdk.Chartboost") ? 1 : -1;
                            }
                        }else {
                            if (DebugLog.isDebug()) {
                                DebugLog.log("AndroidManifest.xml There is no configuration required to detect the list in the file: " + NAME_CHARTBOOST + " No reflection detection is required.....");
                            }
                            chartboostStatus = -1;
                        }
                        return chartboostStatus == 1;
                    }
                    return chartboostStatus == 1;
                case NAME_INMOBI :
                    if (inmobiStatus == 0){
                        if (manifestPlatforms.contains(NAME_INMOBI) || loadAdsPlatform == null || loadAdsPlatform.equals("")){
                            if (DebugLog.isDebug()){
                                DebugLog.log("AndroidManifest.xml There is no need to detect that the list is not configured in the file: " + NAME_INMOBI + " Start reflection detection.....");
                            }
                            if (inmobiStatus == 0){
                                inmobiStatus = isClassPresent("com.inmobi.sdk.InMobiSdk") ? 1 : -1;
                            }
                        }else {
                            if (DebugLog.isDebug()){
                                DebugLog.log("AndroidManifest.xml There is no configuration required to detect the list in the file: " + NAME_INMOBI + " No reflection detection is required.....");
                            }
                            inmobiStatus = -1;
                        }
                        return inmobiStatus == 1;
                    }
                    return inmobiStatus == 1;
                case NAME_ZENRATRA:
                    if (zenratraStatus == 0){
                        if (manifestPlatforms.contains(NAME_ZENRATRA) || loadAdsPlatform == null || loadAdsPlatform.equals("")) {
                            if (DebugLog.isDebug()) {
                                DebugLog.log("AndroidManifest.xml There is no need to detect that the list is not configured in the file: " + NAME_ZENRATRA + " Start reflection detection.....");
                            }
                            if (zenratraStatus == 0) {
                                zenratraStatus = isClassPresent("com.zenratra.ads.FineSdk") ? 1 : -1;
                            }
                        } else {
                            if (DebugLog.isDebug()) {
                                DebugLog.log("AndroidManifest.xml There is no configuration required to detect the list in the file: " + NAME_ZENRATRA + " No reflection detection is required.....");
                            }
                            zenratraStatus = -1;
                        }
                        return zenratraStatus == 1;
                    }
                    return zenratraStatus == 1;
                // Last case. There is no default branch, so any other name falls through to the
                // false at the end.
                case NAME_APPLOVIN:
                    if (applovinStatus == 0){
                        if (manifestPlatforms.contains(NAME_APPLOVIN) || loadAdsPlatform == null || loadAdsPlatform.equals("")) {
                            if (DebugLog.isDebug()) {
                                DebugLog.log("AndroidManifest.xml There is no need to detect that the list is not configured in the file: " + NAME_APPLOVIN + " Start reflection detection.....");
                            }
                            if (applovinStatus == 0) {
                                applovinStatus = isClassPresent("com.applovin.sdk.AppLovinSdk") ? 1 : -1;
                            }
                        } else {
                            if (DebugLog.isDebug()) {
                                DebugLog.log("AndroidManifest.xml There is no configuration required to detect the list in the file: " + NAME_APPLOVIN + " No reflection detection is required.....");
                            }
                            applovinStatus = -1;
                        }
                        return applovinStatus == 1;
                    }
                    return applovinStatus == 1;
            }
        }catch (Exception e){
            // Any Exception from a case is logged and answered as false, including the
            // NullPointerException from a null name. If the throw came before a status was
            // assigned, that status stays 0 and the next call tries again.
            DebugLog.error(e);
        }
        // Reached only for unmatched names and after a caught exception, because every matched
        // case returns from inside the switch.
        return false;
    }

    /**
     * Class.forName with the caller's class loader also initializes the class, so a found SDK
     * class's static initializer runs here. Only ClassNotFoundException counts as absent. An Error
     * such as NoClassDefFoundError is not an Exception, so neither this catch nor the caller's
     * catches stop it.
     */
    private static boolean isClassPresent(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
