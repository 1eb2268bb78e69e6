/*
 * Reads and writes single values in a named private SharedPreferences file, choosing the typed
 * setter or getter from the value's runtime class. Types with no typed setter are saved as their
 * toString text, so get cannot read them back: a Double stored by put returns null when a Double
 * is passed as the default.
 */
package com.zaldelia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SharedPrefsUtils {

    /**
     * Commits synchronously and returns whether the write succeeded. A null value reaches the
     * toString branch and throws NullPointerException.
     */
    public static boolean put(Context context, String fileName, String key, Object value) {

        SharedPreferences preferences = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if(value instanceof String){
            String stringValue = (String) value;
            if(TextUtils.isEmpty(stringValue)){
                editor.putString(key,"");
            }else{
                editor.putString(key, stringValue);
            }
        }else if(value instanceof Integer){
            editor.putInt(key,(Integer) value);
        }else if(value instanceof Boolean){
            editor.putBoolean(key,(Boolean) value);
        }else if(value instanceof Float){
            editor.putFloat(key,(Float) value);
        }else if(value instanceof Long){
            editor.putLong(key,(Long) value);
        }else{
            editor.putString(key,value.toString());
        }
        return editor.commit();
    }

    /**
     * The default's class picks the getter, so it must match the stored type or SharedPreferences
     * throws ClassCastException. A null or unsupported default returns null.
     */
    public static Object get(Context context, String fileName, String key, Object defaultObject) {

        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

        if (defaultObject instanceof String) {
            String defaultVal = (String) defaultObject;
            if(TextUtils.isEmpty(defaultVal)){
                return preferences.getString(key, "");
            }else{
                return preferences.getString(key, defaultVal);
            }
        } else if (defaultObject instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return preferences.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return preferences.getLong(key, (Long) defaultObject);
        }

        return null;
    }
}
