/*
 * Plain null tests wrapped as static methods; nothing else is checked.
 */
package com.mob.pushsdk.utils;

public class ObjectUtils {

    public static boolean isNull(Object obj) {
        return obj == null;
    }

    public static boolean isNotNull(Object obj) {
        return obj != null;
    }
}
