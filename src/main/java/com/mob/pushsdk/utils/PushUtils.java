/*
 * Time helpers for log keys and display stamps. Each call builds its own SimpleDateFormat, since
 * one instance is not safe to share across threads, and uses the default time zone.
 */
package com.mob.pushsdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PushUtils {

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * The current day as yyyyMMdd, so that log entries are grouped by day.
     */
    public static String currentLogKey() {
        return new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date());
    }

    /**
     * 1 when log key a is older than b, -1 when newer, 0 when equal.
     */
    public static int compare(String a, String b) {
        // Keys are fixed-width digits, so string order matches date order; comparing b to a
        // reverses the sign.
        return Integer.signum(b.compareTo(a));
    }

    /**
     * The current date and time, its date parts joined by separator, e.g. 12/16 05:30.
     */
    public static String getTimestamp(String separator) {
        return new SimpleDateFormat("MM'" + separator + "'dd HH:mm", Locale.ROOT).format(new Date());
    }
}
