/*
 * Walks through a host app's use of the library in one test. It posts two custom-style
 * notifications through CustomNotificationHandler and prints their visible texts, then reports two
 * events and prints the first upload body the local server receives. It prints rather than
 * asserts, so it shows behaviour but fails only on exceptions.
 */
package com.mob.pushsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mob.MobSDK;
import com.mob.pushsdk.notify.handler.NotifyHandler;
import com.mob.pushsdk.notify.style.CustomNotificationHandler;
import com.mob.pushsdk.upload.BuryManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * What a host app does with the library, Robolectric playing the app. Run it with
 * mvn -B test -Dtest=UsageExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class UsageExample {

    @Test
    public void run() throws Exception {
        // The host app's start: its context and app key, the log server (a local stand-in), Wi-Fi.
        Application app = RuntimeEnvironment.getApplication();
        MobSDK.init(app, "example-key");
        BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        // Replies 200 with a JSON body to every POST under /bury and queues each request body.
        HttpServer server = TestHost.serve(200, "{\"buryFlag\":true}", bodies);
        TestHost.wifi(true);
        // The button's PendingIntent targets the launch activity, which a bare Robolectric app
        // lacks.
        TestHost.addLaunchActivity();

        // Custom messages go through the handler to the one that posts them.
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The builders below use the channel push, so that channel must exist before posting.
        manager.createNotificationChannel(new NotificationChannel("push", "Push", NotificationManager.IMPORTANCE_DEFAULT));
        NotifyHandler handler = new CustomNotificationHandler(new NotifyHandler() {
            @Override
            public void handle(String tag, int notificationId, Notification.Builder builder, Bundle message) {
                // notify refuses a notification that has no small icon, so the last handler adds
                // one.
                manager.notify(tag, notificationId, builder.setSmallIcon(android.R.drawable.sym_def_app_icon).build());
            }
        });
        for (int type : new int[]{1, 3}) {
            MobPushNotifyMessage msg = new MobPushNotifyMessage();
            // Style 4 takes the custom layout path; the type picks the layout.
            msg.setStyle(4);
            msg.setCustomStyleType(type);
            msg.setTitle("Style " + type);
            msg.setContent("A custom notification of type " + type);
            msg.setButtonText("Open");
            Bundle bundle = new Bundle();
            bundle.putSerializable("msg", msg);
            // The type doubles as the id, so the two notifications under the tag example do not
            // replace each other.
            handler.handle("example", type, new Notification.Builder(app, "push"), bundle);
        }
        for (Notification posted : shadowOf(manager).getAllNotifications()) {
            // contentView is the custom RemoteViews; apply inflates it so its views can be read.
            View view = posted.contentView.apply(app, new FrameLayout(app));
            StringBuilder texts = new StringBuilder("notification:");
            for (String id : new String[]{"mobpush_custom_notification_title_tv", "mobpush_custom_notification_content_tv",
                    "mobpush_custome_app_name_tv", "mobpush_notification_button"}) {
                TextView text = view.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
                // Views that a layout lacks are skipped.
                if (text != null) {
                    texts.append(" [").append(text.getText()).append(']');
                }
            }
            System.out.println(texts);
        }

        // Events are kept and, with the bury flag on Wi-Fi, uploaded.
        BuryManager.getInstance().report(1, "app opened");
        BuryManager.getInstance().report(3, "message clicked");
        BuryManager.getInstance().setBuryFlag(true);
        BuryManager.getInstance().start();
        // Waits up to 10 seconds and prints null if no body arrives.
        System.out.println("log server received: " + bodies.poll(10, TimeUnit.SECONDS));
        // stop(0) closes the server without waiting for open exchanges.
        server.stop(0);
    }
}
