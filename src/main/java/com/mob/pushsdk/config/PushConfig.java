/*
 * Holds process-wide notification and network settings in static state that every thread shares.
 * Icon and URL are single volatile fields; text scales live in a map that the synchronized static
 * methods guard with the class lock.
 */
package com.mob.pushsdk.config;

import java.util.HashMap;

/**
 * 宿主应用的推送配置
 */
public class PushConfig {
    private static volatile int notificationIcon;
    private static final HashMap<Integer, Float> textScales = new HashMap<>();
    private static volatile String serverUrl;

    /**
     * A drawable resource id, 0 when unset.
     */
    public static int getNotificationIcon() {
        return notificationIcon;
    }

    public static void setNotificationIcon(int icon) {
        notificationIcon = icon;
    }

    /**
     * The text scale set for a custom style type, 0 when unset.
     */
    public static synchronized float getConfiguredTextScale(int styleType) {
        Float scale = textScales.get(styleType);
        // A missing key becomes 0, so a scale stored as 0 looks the same as no scale.
        return scale == null ? 0f : scale;
    }

    public static synchronized void setConfiguredTextScale(int styleType, float scale) {
        textScales.put(styleType, scale);
    }

    /**
     * The base URL of the upload server; request paths are appended to it.
     */
    public static String getServerUrl() {
        return serverUrl;
    }

    public static void setServerUrl(String url) {
        serverUrl = url;
    }
}
