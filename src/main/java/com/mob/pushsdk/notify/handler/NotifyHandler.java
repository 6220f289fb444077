/*
 * Receives the builder and message Bundle for one notification, keyed by tag and id.
 */
package com.mob.pushsdk.notify.handler;

import android.app.Notification;
import android.os.Bundle;

/**
 * 通知处理器，处理完交给调用方传入的下一个处理器
 */
public interface NotifyHandler {
    void handle(String tag, int notificationId, Notification.Builder builder, Bundle message);
}
