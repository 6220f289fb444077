/*
 * Singleton that writes plain debug messages to logcat under its own tag, pushsdk-debug.
 */
package com.mob.pushsdk.core.log;

import android.util.Log;

/**
 * 调试日志，写入 android.util.Log
 */
public class DebugLogger {
    private static final DebugLogger instance = new DebugLogger();

    public static DebugLogger getInstance() {
        return instance;
    }

    public void log(String msg) {
        Log.d("pushsdk-debug", msg);
    }
}
