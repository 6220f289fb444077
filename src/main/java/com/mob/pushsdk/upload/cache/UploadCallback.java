/*
 * Handles the upload reply for one DeviceInfoResponder. On success it drops the sent entries from
 * the cache, and if the reply map carries "buryFlag" it stores that in the shared worker flag, so
 * the server can switch uploads on or off. On error it only logs, so the entries remain for the
 * next round.
 */
package com.mob.pushsdk.upload.cache;

import com.mob.pushsdk.core.log.PushLogger;
import com.mob.pushsdk.core.async.ResponseCallback;

import java.util.HashMap;

class UploadCallback extends ResponseCallback {
    final DeviceInfoResponder responder;

    UploadCallback(DeviceInfoResponder responder) {

        this.responder = responder;
    }

    @Override
    protected void onError(int httpCode, Throwable cause) {
        super.onError(httpCode, cause);
        PushLogger.getInstance().warn("upload Error" + cause.getMessage());
    }

    @Override
    protected void onSuccess(Object obj) {
        super.onSuccess(obj);
        responder.worker.handleUploaded(responder.list);
        if (null != obj) {
            HashMap<String, Object> map = (HashMap<String, Object>) obj;
            Object buryFlag = map.get("buryFlag");
            if (null != buryFlag) {
                BuryUploader.Worker.buryFlag = (Boolean) buryFlag;
            }
        }
    }
}
