/*
 * Sets up the host-app side for Robolectric tests: context and network state for MobSDK, the log
 * store that BuryManager writes, a launch activity, and a local HTTP server for uploads. Static
 * fields live for the whole JVM, so state one test sets is seen by the next test in the same
 * class. loggedToday and waitFor turn background work into plain assertions.
 */
package com.mob.pushsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mob.MobSDK;
import com.mob.pushsdk.config.PushConfig;
import com.mob.pushsdk.core.async.TaskRunner;
import com.mob.pushsdk.upload.BuryManager;
import com.mob.pushsdk.utils.PushUtils;
import com.mob.tools.utils.SharePrefrenceHelper;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The host app's part for the tests. BuryManager is built once per JVM (surefire forks one for each
 * test class), on the first test's context, and keeps its SDK_LOG preferences; logs reads that store.
 */
public class TestHost {
    /**
     * Null until the first start opens it; every later test shares it.
     */
    public static SharePrefrenceHelper logs;

    /**
     * Hands MobSDK this test's context on Wi-Fi.
     */
    public static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        // Runs for every test, because Robolectric gives each test a fresh application.
        MobSDK.init(app, "testkey");
        wifi(true);
        // The null check makes the getInstance call and the store opening happen once per JVM.
        if (logs == null) {
            BuryManager.getInstance();
            logs = new SharePrefrenceHelper(app);
            logs.open("SDK_LOG", 1);
        }
        return app;
    }

    public static void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) MobSDK.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline; true gives a connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Today's stored entries, once the reports queued so far are written.
     */
    @SuppressWarnings("unchecked")
    public static List<String> loggedToday() throws InterruptedException {
        final CountDownLatch written = new CountDownLatch(1);
        // Posts a marker on the serial thread; since that thread runs tasks in order, the marker
        // runs only after every task posted before it.
        TaskRunner.post(new TaskRunner.Task() {
            @Override
            public void doRun() {
                written.countDown();
            }
        });
        // Fails the test if the queue has not drained within 5 seconds.
        assertTrue(written.await(5, TimeUnit.SECONDS));
        // Null when nothing was stored under today's key.
        return (List<String>) logs.getObj(PushUtils.currentLogKey());
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times at 20 ms, about 10 seconds, then asserts one last check.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Gives the app a launch activity, as a host app has.
     */
    public static ComponentName addLaunchActivity() throws Exception {
        Context app = MobSDK.getContext();
        ComponentName launcher = new ComponentName(app, Activity.class);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // MAIN with LAUNCHER is what getLaunchIntentForPackage looks for, so NotifyTargetProvider
        // can resolve Activity after this.
        pm.addIntentFilterForActivity(launcher, filter);
        return launcher;
    }

    /**
     * A local stand-in for the log server on 127.0.0.1, set as the server URL: it keeps each body it
     * gets in bodies and answers with status and answer.
     */
    public static HttpServer serve(final int status, String answer, final BlockingQueue<String> bodies) throws IOException {
        final byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bury", exchange -> {
            // The body is read fully before the reply; the queue is thread-safe because the
            // handler runs on the server's own thread.
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // NetworkRequest appends its path to this, so only requests to /bury reach the handler.
        PushConfig.setServerUrl("http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }
}
