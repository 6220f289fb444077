/*
 * Finds the activity a notification opens by asking the package manager for the app's launch
 * intent and loading that class by name; a class that cannot be loaded becomes an
 * IllegalStateException.
 */
package com.mob.pushsdk.notify.handler;

import android.content.Context;

import com.mob.MobSDK;

/**
 * 通知点击打开的页面
 */
public class NotifyTargetProvider {

    /**
     * The app's launch activity class.
     */
    public static Class<?> getTargetClass() {
        Context context = MobSDK.getContext();
        String name = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName();
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
