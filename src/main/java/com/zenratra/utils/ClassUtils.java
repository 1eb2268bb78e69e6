/*
 * Reports whether a class loads by name; any Throwable during loading counts as absent.
 */
package com.zenratra.utils;

public final class ClassUtils {

    public static boolean hasClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
