/*
 * Receives one untyped asynchronous result; PushCallbackDispatcher passes it a Boolean.
 */
package com.mob.pushsdk;

/**
 * 异步结果回调
 */
public interface MobPushCallback {
    void onCallback(Object data);
}
