/*
 * Probes for the MobGuard class by name on each call; any throwable, linkage errors included,
 * means unavailable.
 */
package com.mob.pushsdk.plugins.support;

/**
 * MobGuard 是否可用
 */
public class GuardSupport {

    public static boolean isAvailable() {
        try {
            Class.forName("com.mob.guard.MobGuard");
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
