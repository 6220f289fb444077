// Stand-in for the maker's MobSDK, which no registry serves: it holds what the host app hands in.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static volatile Context context;
    private static volatile String appkey;

    /**
     * The host app's one call: its Context and app key.
     */
    public static void init(Context ctx, String key) {
        context = ctx.getApplicationContext();
        appkey = key;
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppkey() {
        return appkey;
    }

    /**
     * There is no consent service here, so nothing is forbidden.
     */
    public static boolean isForb() {
        return false;
    }
}
