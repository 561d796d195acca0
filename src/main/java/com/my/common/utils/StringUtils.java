/*
 * String checks used across the app.
 */
package com.my.common.utils;

public class StringUtils {

    /**
     * True for null or "".
     */
    public static boolean isNull(String s) {
        return s == null || s.isEmpty();
    }
}
