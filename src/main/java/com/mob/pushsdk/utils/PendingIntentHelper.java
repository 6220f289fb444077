/*
 * Builds activity PendingIntents aimed at a given class.
 */
package com.mob.pushsdk.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class PendingIntentHelper {

    /**
     * An activity PendingIntent that opens target with the intent; FLAG_IMMUTABLE is added from
     * API 23, as API 31 and above require a mutability flag.
     */
    public static PendingIntent createPendingIntent(Context context, Class<?> target, Intent intent, int flags) {
        // Changes the caller's intent in place, so the intent passed in now names target.
        intent.setClass(context, target);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // The request code is always 0, so intents that differ only in extras share one
        // PendingIntent, and flags such as FLAG_UPDATE_CURRENT decide whose extras win.
        return PendingIntent.getActivity(context, 0, intent, flags);
    }
}
