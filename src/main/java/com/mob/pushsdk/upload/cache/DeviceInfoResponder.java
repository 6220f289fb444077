/*
 * Builds and sends one upload request once DH answers with the app name. onResponse fills a body
 * with the app key, app name and version, package, os 1, SDK version, brand, a guard id when
 * available, Android version and the cached strings as "msg". It then lets the worker's
 * ParamsFiller add push fields, which in BuryManager may block for up to a second. Finally it
 * posts the body to the worker's path with an UploadCallback that holds this responder. Any
 * failure is only logged, and the entries stay cached for a later round.
 */
package com.mob.pushsdk.upload.cache;

import android.text.TextUtils;

import com.mob.MobSDK;
import com.mob.guard.MobGuard;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.core.log.PushLogger;
import com.mob.pushsdk.core.async.NetworkRequest;
import com.mob.pushsdk.plugins.support.GuardSupport;
import com.mob.tools.utils.DH;

import java.util.HashMap;
import java.util.List;

class DeviceInfoResponder implements DH.DHResponder {
    final BuryUploader.Worker worker;
    final List<String> list;

    DeviceInfoResponder(BuryUploader.Worker worker, List<String> list) {
        this.worker = worker;
        this.list = list;
    }

    @Override
    public void onResponse(DH.DHResponse res) {
        try {
            HashMap<String, Object> body = new HashMap<String, Object>();
            body.put("appkey", MobSDK.getAppkey());
            body.put("appname", res.getAppName());
            body.put("appver", DH.SyncMtd.getAppVersionName());
            body.put("apppkg", DH.SyncMtd.getPackageName());
            body.put("os", 1);
            body.put("sdkver", MobPush.SDK_VERSION_CODE);
            body.put("brand", DH.SyncMtd.getBrand());
            try {
                // A guard id failure is logged at debug level, and the body is still sent without
                // that field.
                if (GuardSupport.isAvailable()) {
                    String guardId = MobGuard.getGuardId();
                    PushLogger.getInstance().info("bind gId:" + guardId);
                    if (!TextUtils.isEmpty(guardId)) {
                        body.put("guardId", guardId);
                    }
                }
            } catch (Throwable t) {
                PushLogger.getInstance().debugError(t);
            }
            body.put("androidSysVersion", DH.SyncMtd.getOSVersionInt());
            body.put("msg", list.toArray(new String[]{}));
            if (null != worker.paramsFiller) {
                worker.paramsFiller.fill(body);
            }
            NetworkRequest.post(worker.path, worker.path, body, new UploadCallback(this));
        } catch (Throwable e) {
            PushLogger.getInstance().warn("ul  error:" + e.getMessage());
        }
    }
}
