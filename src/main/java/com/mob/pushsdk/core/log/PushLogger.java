/*
 * Singleton that sends SDK messages and throwables to logcat under the tag pushsdk, with one
 * method per priority.
 */
package com.mob.pushsdk.core.log;

import android.util.Log;

/**
 * SDK 日志，写入 android.util.Log
 */
public class PushLogger {
    private static final String TAG = "pushsdk";
    private static final PushLogger instance = new PushLogger();

    public static PushLogger getInstance() {
        return instance;
    }

    /**
     * Logs the throwable with an empty message; debugError labels it error but still logs at debug
     * priority.
     */
    public void debug(Throwable t) {
        Log.d(TAG, "", t);
    }

    public void debugError(Throwable t) {
        Log.d(TAG, "error", t);
    }

    public void error(Throwable t) {
        Log.e(TAG, "", t);
    }

    public void warn(Throwable t) {
        Log.w(TAG, t);
    }

    public void warn(String msg) {
        Log.w(TAG, msg);
    }

    public void info(String msg) {
        Log.i(TAG, msg);
    }
}
