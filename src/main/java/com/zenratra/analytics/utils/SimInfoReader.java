/*
 * Reads per-slot SIM and network details from TelephonyManager through reflection, calling methods
 * that take one int argument. Each getter first checks isSimReady, which passes the slot index
 * itself to getSimState. It then calls the named method with the subscription id that getSubId
 * resolves for that slot. invokeTelephonyMethod turns any failure, such as a method the device
 * lacks, into null, so the getters return null when the SIM is absent, its state is unknown or the
 * call fails.
 */
package com.zenratra.analytics.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zenratra.utils.DebugLog;

import java.lang.reflect.Method;

public class SimInfoReader {
    private static final String TAG = "f";
    public static String getSimOperatorName(Context context, int slotId) {
        String operatorName = null;

        if (isSimReady(context, slotId)) {
            operatorName = (String) invokeTelephonyMethod(context, "getSimOperatorName",
                    getSubId(context,slotId));
        }

        return operatorName;
    }

    public static String getSimCountryIso(Context context, int slotId){
        String countryIso = null;
        if (isSimReady(context, slotId)) {
            countryIso = (String) invokeTelephonyMethod(context, "getSimCountryIso",
                    getSubId(context, slotId));
        }
        return countryIso;
    }

    public static String getSimOperator(Context context, int slotId) {
        String operator = null;

        if (isSimReady(context, slotId)) {
            operator = (String) invokeTelephonyMethod(context, "getSimOperator",
                    getSubId(context, slotId));
        }

        return operator;
    }

    public static String getNetworkOperatorName(Context context, int slotId) {
        String operatorName = null;

        try {
            // Below API 22 there is no subscription id, so the default TelephonyManager's value is
            // returned whatever the slot.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                operatorName = manager.getNetworkOperatorName();
            } else if (isSimReady(context, slotId)) {
                operatorName = (String)invokeTelephonyMethod(context, "getNetworkOperatorName",
                        getSubId(context, slotId));
            }

        } catch (Exception e) {
           DebugLog.error(e);
        }

        return operatorName;
    }

    public static String getNetworkCountryIso(Context context, int slotId){
        String countryIso = null;

        if (isSimReady(context, slotId)) {
            countryIso = (String)invokeTelephonyMethod(context, "getNetworkCountryIso", getSubId(context,slotId));
        }

        return countryIso;
    }

    public static String getNetworkOperator(Context context, int slotId) {
        String operator = null;

        if (isSimReady(context, slotId)) {
            operator = (String) invokeTelephonyMethod(context, "getNetworkOperator",
                    getSubId(context, slotId));
        }

        return operator;
    }

    public static boolean isSimReady(Context context, int slotId) {
        boolean ready = false;
        Object state = invokeTelephonyMethod(context, "getSimState", slotId);
        if (state != null) {
            // The result is parsed through toString, so a boxed Integer from the reflective call
            // becomes an int.
            int simState = Integer.parseInt(state.toString());
            // Every other state, not only SIM_STATE_READY, counts as ready.
            if (simState != TelephonyManager.SIM_STATE_ABSENT && simState != TelephonyManager.SIM_STATE_UNKNOWN) {
                ready = true;
            }
        }
        return ready;
    }

    public static Object invokeTelephonyMethod(Context context, String methodName, int slotId) {
        Object objRet = null;

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            // Looks up the runtime class of the returned manager, so getMethod finds the public
            // methods it declares or inherits.
            Class<?> telephonyClass = Class.forName(telephonyManager.getClass().getName());
            Method method = telephonyClass.getMethod(methodName, int.class);
            // A void or null result leaves objRet null as well.
            Object ret = method.invoke(telephonyManager, slotId);
            if (ret != null) {
                objRet = ret;
            }
        } catch (Exception e) {
            objRet = null;
        }

        return objRet;
    }

    public static int getSubId(Context context, int slotId){
        int subId = -1 ;
        // SubscriptionManager is used only from API 22 on; earlier versions get -1.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1){
            return  subId;
        }
        try {
            Object subscription = context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            Class<?> subClass = Class.forName("android.telephony.SubscriptionManager");
            Method method = subClass.getMethod("getSubId", int.class);
            // The reflective getSubId returns an int array for the slot. Only its first entry is
            // used, and an empty array throws into the catch and yields -1.
            Object subIds = method.invoke(subscription, slotId);
            if (subIds != null) {
                if(DebugLog.isDebug()){
                    Log.d(TAG, "slotId:" + slotId + ";" + ((int[]) subIds)[0]);
                }
                return  ((int[]) subIds)[0] ;
            }
        } catch (Exception e) {
            DebugLog.error("getSubidBySlotId error", e);
        }
        return subId;
    }
}
