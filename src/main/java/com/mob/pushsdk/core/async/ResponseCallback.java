/*
 * The default handlers only log; subclasses override either one, and NetworkRequest calls them on
 * a pool thread.
 */
package com.mob.pushsdk.core.async;

import com.mob.pushsdk.core.log.PushLogger;

/**
 * 网络请求结果回调
 */
public abstract class ResponseCallback {

    protected void onSuccess(Object obj) {
        PushLogger.getInstance().info("request success");
    }

    protected void onError(int httpCode, Throwable cause) {
        PushLogger.getInstance().warn("request error " + httpCode + ": " + cause);
    }
}
