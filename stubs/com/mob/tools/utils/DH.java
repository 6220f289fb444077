// Stand-in for the maker's DH, which no registry serves: device and app facts read through the
// Android APIs. A requester notes what is asked for; request() reads it and answers at once.
package com.mob.tools.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.mob.MobSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a request by setting flags and queuing package lookups on a DHRequester; request() then
 * reads each asked fact through the Context's PackageManager and ConnectivityManager and hands one
 * DHResponse to the responder at once, on the calling thread. Package lookups fill aInfos in the
 * order they were asked, with null for a package that is not found.
 */
public class DH {

    public static DHRequester requester(Context context) {
        return new DHRequester(context);
    }

    public interface DHResponder {
        void onResponse(DHResponse response);
    }

    public static class DHRequester {
        private final Context context;
        private boolean appName;
        private boolean networkType;
        private final List<Object[]> aInfoAsks = new ArrayList<>();

        DHRequester(Context context) {
            this.context = context;
        }

        public DHRequester getAppName() {
            appName = true;
            return this;
        }

        public DHRequester getAInfoForPkg(String pkg, int flags) {
            aInfoAsks.add(new Object[]{pkg, flags});
            return this;
        }

        public DHRequester getNetworkType() {
            networkType = true;
            return this;
        }

        /**
         * Nothing is cached here, so every read is a fresh one.
         */
        public DHRequester getNetworkTypeForce(boolean force) {
            networkType = true;
            return this;
        }

        public void request(DHResponder responder) {
            DHResponse response = new DHResponse();
            PackageManager pm = context.getPackageManager();
            if (appName) {
                response.appName = context.getApplicationInfo().loadLabel(pm).toString();
            }
            for (Object[] ask : aInfoAsks) {
                try {
                    response.aInfos.add(pm.getApplicationInfo((String) ask[0], (Integer) ask[1]));
                } catch (PackageManager.NameNotFoundException e) {
                    response.aInfos.add(null);
                }
            }
            if (networkType) {
                NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                response.networkType = info == null || !info.isConnected() ? "none"
                        : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
            }
            responder.onResponse(response);
        }
    }

    public static class DHResponse {
        private String appName;
        private String networkType;
        private final List<ApplicationInfo> aInfos = new ArrayList<>();

        public String getAppName() {
            return appName;
        }

        /**
         * The ApplicationInfo of the index-th getAInfoForPkg ask; null when that package is not installed.
         */
        public ApplicationInfo getAInfoForPkg(int index) {
            return aInfos.get(index);
        }

        public String getNetworkType() {
            return networkType;
        }

        public String getNetworkTypeForce() {
            return networkType;
        }
    }

    public static class SyncMtd {

        public static String getPackageName() {
            return MobSDK.getContext().getPackageName();
        }

        public static String getAppVersionName() {
            try {
                return MobSDK.getContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        public static String getBrand() {
            return Build.BRAND;
        }

        public static int getOSVersionInt() {
            return Build.VERSION.SDK_INT;
        }
    }
}
