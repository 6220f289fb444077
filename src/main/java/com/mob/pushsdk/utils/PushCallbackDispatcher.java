/*
 * Reports device facts: the manufacturer string, and whether notifications are enabled, with the
 * latter answered on a pool thread.
 */
package com.mob.pushsdk.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.mob.MobSDK;
import com.mob.pushsdk.MobPushCallback;
import com.mob.pushsdk.core.async.TaskRunner;

public class PushCallbackDispatcher {
    private static final PushCallbackDispatcher instance = new PushCallbackDispatcher();

    public static PushCallbackDispatcher getInstance() {
        return instance;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Answers off the caller's thread with whether the app may post notifications.
     */
    public void dispatch(final MobPushCallback callback) {
        TaskRunner.execute(new TaskRunner.Task() {
            @Override
            public void doRun() {
                NotificationManager manager = (NotificationManager) MobSDK.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // Below API 24 the || short-circuits, so areNotificationsEnabled, which that level
                // added, is never called and true is sent; the result is boxed into a Boolean for
                // the Object callback.
                callback.onCallback(Build.VERSION.SDK_INT < Build.VERSION_CODES.N || manager.areNotificationsEnabled());
            }
        });
    }
}
