/*
 * Tests CustomNotificationHandler under Robolectric by feeding it message Bundles and inspecting
 * the custom view it leaves on the builder. Each test inflates the RemoteViews, finds views by
 * resource name, and checks texts, colours, icons, the button's intent and the log entries the
 * handler reports. The handler must always pass the same builder on to the next handler exactly
 * once, including for styles it ignores and for failures.
 */
package com.mob.pushsdk.notify.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.TestHost;
import com.mob.pushsdk.config.PushConfig;
import com.mob.pushsdk.notify.handler.NotifyHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomNotificationHandlerTest {
    private Application app;
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    private final List<Notification.Builder> delegated = new ArrayList<>();
    private Notification.Builder builder;

    @Before
    public void setUp() {
        app = TestHost.start();
        // Gives the small and large icons a source; one test sets it to 0 to take that away.
        PushConfig.setNotificationIcon(android.R.drawable.sym_def_app_icon);
        builder = new Notification.Builder(app, "push");
    }

    private MobPushNotifyMessage message(int style, int customStyleType) {
        MobPushNotifyMessage msg = new MobPushNotifyMessage();
        msg.setStyle(style);
        msg.setCustomStyleType(customStyleType);
        msg.setTitle("Sale");
        msg.setTitleColor("#FF0000");
        msg.setContent("Half price today");
        return msg;
    }

    /**
     * Handles the message as the push core does and returns the custom view inflated, or null.
     */
    private View handle(MobPushNotifyMessage msg) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("msg", msg);
        new CustomNotificationHandler(new NotifyHandler() {
            @Override
            public void handle(String tag, int notificationId, Notification.Builder b, Bundle message) {
                delegated.add(b);
            }
        }).handle("news", 7, builder, bundle);
        // Every path must delegate exactly once with the same builder, so any call after the first
        // needs the list cleared.
        assertEquals(1, delegated.size());
        assertSame(builder, delegated.get(0));
        RemoteViews views = builder.build().contentView;
        // contentView stays null when no custom view was set, which the last test expects.
        return views == null ? null : views.apply(app, new FrameLayout(app));
    }

    private <T extends View> T find(View root, String name) {
        // Ids are looked up by name at runtime; the cast to T is unchecked.
        return root.findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName()));
    }

    @Test
    public void styleOneShowsTextsSmallIconAndBackground() throws Exception {
        File png = new File(app.getCacheDir(), "bg.png");
        // Writes a real 40x20 PNG so the background has a file to decode.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        MobPushNotifyMessage msg = message(4, 1);
        msg.setBackGroundPath(png.getPath());

        View view = handle(msg);

        TextView title = find(view, "mobpush_custom_notification_title_tv");
        assertEquals("Sale", title.getText().toString());
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertEquals("Half price today", ((TextView) find(view, "mobpush_custom_notification_content_tv")).getText().toString());
        assertEquals(app.getPackageName(), ((TextView) find(view, "mobpush_custome_app_name_tv")).getText().toString());
        // Two-digit month and day joined by a slash, then 24-hour time.
        assertTrue(((TextView) find(view, "mobpush_custome_timestamp")).getText().toString().matches("\\d\\d/\\d\\d \\d\\d:\\d\\d"));
        ImageView small = find(view, "mobpush_custome_small_icon");
        assertEquals(View.VISIBLE, small.getVisibility());
        assertNotNull(small.getDrawable());
        assertNotNull(((ImageView) find(view, "mobpush_notification_bg")).getDrawable());
        // Style 1 shows no large icon.
        assertEquals(View.GONE, find(view, "mobpush_custom_large_icon").getVisibility());
        // The whole day's list is searched, so entries from earlier tests in this JVM also count.
        assertTrue(TestHost.loggedToday().toString().contains("\"info\":\"cust1\""));
    }

    @Test
    public void styleTwoShowsLargeIcon() throws Exception {
        // No imagePath is set, so the large icon comes from the configured notification icon.
        ImageView large = find(handle(message(4, 2)), "mobpush_custom_large_icon");
        assertEquals(View.VISIBLE, large.getVisibility());
        assertNotNull(large.getDrawable());
        assertTrue(TestHost.loggedToday().toString().contains("\"info\":\"cust2\""));
    }

    @Test
    public void iconsWithoutAnySourceAndEmptyTextsAreHidden() {
        // With no icon source and no title, these views are hidden rather than left empty.
        PushConfig.setNotificationIcon(0);
        MobPushNotifyMessage msg = message(4, 2);
        msg.setTitle(null);
        View view = handle(msg);
        assertEquals(View.GONE, find(view, "mobpush_custome_small_icon").getVisibility());
        assertEquals(View.GONE, find(view, "mobpush_custom_large_icon").getVisibility());
        assertEquals(View.GONE, find(view, "mobpush_custom_notification_title_tv").getVisibility());
    }

    @Test
    public void styleThreeButtonOpensLaunchActivity() throws Exception {
        // Gives the button an activity to open.
        ComponentName launcher = TestHost.addLaunchActivity();
        MobPushNotifyMessage msg = message(4, 3);
        msg.setButtonText("Open");
        msg.setButtonFontColor("#00FF00");

        View view = handle(msg);

        assertEquals("Sale", ((TextView) find(view, "mobpush_custom_notification_title_tv")).getText().toString());
        assertNotNull(((ImageView) find(view, "mobpush_custom_large_icon")).getDrawable());
        Button button = find(view, "mobpush_notification_button");
        assertEquals("Open", button.getText().toString());
        assertEquals(Color.GREEN, button.getCurrentTextColor());
        // The click fires the button's PendingIntent, which Robolectric records as a started
        // activity.
        button.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(launcher, opened.getComponent());
        assertEquals("action_mp_btn", opened.getAction());
        assertEquals("Sale", ((MobPushNotifyMessage) opened.getSerializableExtra("msg")).getTitle());
        // Id and tag are the values that handle passes, 7 and news.
        assertEquals(7, opened.getIntExtra("notification_id", 0));
        assertEquals("news", opened.getStringExtra("notification_tag"));
    }

    @Test
    public void otherStylesLeaveBuilderAndFailuresAreReported() throws Exception {
        // Style 1 is not custom, so no view is set.
        assertNull(handle(message(1, 1)));
        delegated.clear();
        // Type 5 has no layout.
        assertNull(handle(message(4, 5)));
        delegated.clear();
        MobPushNotifyMessage broken = message(4, 2);
        // A path to a file that does not exist makes drawing fail; the handler still delegates and
        // logs the failure.
        broken.setImagePath(new File(app.getCacheDir(), "missing.png").getPath());
        assertNull(handle(broken));
        assertTrue(TestHost.loggedToday().toString().contains("\"info\":\"custom error:"));
    }
}
