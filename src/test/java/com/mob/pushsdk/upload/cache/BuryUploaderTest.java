/*
 * Robolectric tests of how bury entries are stored and uploaded. report() appends JSON entries to
 * a log store keyed by day, start() posts them to a local HttpServer that pushes each request body
 * into a queue, and the stored entries and flag are checked afterwards. Every test begins with
 * TestHost.start() and stops its server at the end. BuryUploader.Worker.buryFlag is static, so
 * each test sets it before use.
 */
package com.mob.pushsdk.upload.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mob.MobSDK;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.TestHost;
import com.mob.pushsdk.config.PushInfo;
import com.mob.pushsdk.upload.BuryManager;
import com.mob.pushsdk.utils.PushUtils;
import com.mob.tools.utils.DH;
import com.mob.tools.utils.Hashon;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BuryUploaderTest {
    private HttpServer server;
    /**
     * Filled by the server that TestHost.serve starts, so a test can wait with a timeout for an
     * upload that happens on another thread.
     */
    private final BlockingQueue<String> bodies = new LinkedBlockingQueue<>();

    @Before
    public void setUp() {
        TestHost.start();
    }

    @After
    public void tearDown() {
        if (server != null) {
            // A delay of zero makes HttpServer close at once, without waiting for open exchanges
            // to finish.
            server.stop(0);
        }
    }

    @Test
    public void reportStoresEntryUnderTodayAndKeepsThreeDays() throws Exception {
        // Seeds three older days. The final assertion expects 20200101 to be gone and 20200102,
        // 20200103 and today kept, so at most three day keys survive a report.
        for (String day : new String[]{"20200101", "20200102", "20200103"}) {
            TestHost.logs.putObj(day, new ArrayList<String>());
        }
        BuryManager.getInstance().report(2, "cust1");
        BuryManager.getInstance().report(2, "cust2");

        List<String> today = TestHost.loggedToday();
        // The entry second from the end is cust1's, because cust2 is appended after it.
        HashMap<String, Object> entry = new Hashon().fromJson(today.get(today.size() - 2));
        assertEquals("cust1", entry.get("info"));
        // Hashon parses through Gson, which reads JSON numbers as Double, so the type 2 comes back
        // as 2.0.
        assertEquals(2.0, entry.get("type"));
        assertTrue((Double) entry.get("time") > 0);
        assertEquals(new TreeSet<>(List.of("20200102", "20200103", PushUtils.currentLogKey())), TestHost.logs.getAll().keySet());
    }

    @Test
    public void startPostsStoredEntriesOnWifiAndDropsThemOnSuccess() throws Exception {
        // The reply carries buryFlag false, and the final wait expects Worker.buryFlag to be false
        // after this successful upload.
        server = TestHost.serve(200, "{\"buryFlag\":false}", bodies);
        PushInfo.setChannelUser("Vendor");
        PushInfo.setRid("rid-1");
        PushInfo.setAlias("alice");
        PushInfo.setTag("vip");
        PushInfo.setDeviceToken("token-1");
        BuryManager.getInstance().report(1, "opened");
        TestHost.loggedToday();
        BuryManager.getInstance().setBuryFlag(true);
        BuryManager.getInstance().start();

        // If no body arrives within ten seconds, poll returns null and the assertions below fail
        // instead of hanging.
        HashMap<String, Object> body = new Hashon().fromJson(bodies.poll(10, TimeUnit.SECONDS));
        assertEquals("testkey", body.get("appkey"));
        assertEquals(MobSDK.getContext().getPackageName(), body.get("apppkg"));
        assertEquals(MobSDK.getContext().getPackageName(), body.get("appname"));
        assertEquals(1.0, body.get("os"));
        assertEquals((double) MobPush.SDK_VERSION_CODE, body.get("sdkver"));
        assertEquals(35.0, body.get("androidSysVersion"));
        assertFalse(((String) body.get("guardId")).isEmpty());
        assertTrue(body.get("msg").toString().contains("\"info\":\"opened\""));
        // The channel was set as "Vendor" but is expected in lower case in the posted body.
        assertEquals("vendor", body.get("channel"));
        assertEquals("rid-1", body.get("rid"));
        assertEquals("alice", body.get("alias"));
        assertEquals("vip", body.get("tag"));
        assertEquals(1.0, body.get("openPush"));
        assertEquals("token-1", body.get("devicetoken"));
        // Waits for both effects of the successful upload: the flag is cleared and no stored day
        // still holds the "opened" entry.
        TestHost.waitFor(() -> !BuryUploader.Worker.buryFlag && !TestHost.logs.getAll().toString().contains("opened"));
    }

    @Test
    public void failedUploadKeepsEntriesAndFlag() throws Exception {
        server = TestHost.serve(500, "", bodies);
        // Drives a Worker directly, with its own path and flag, instead of going through
        // BuryManager.start().
        BuryUploader.Worker worker = new BuryUploader.Worker();
        worker.setPath("/bury");
        worker.setBuryFlag(true);
        worker.report(3, "kept");
        TestHost.loggedToday();
        // A snapshot of the pending entries, compared after the failed upload to show that nothing
        // was dropped.
        List<String> pending = new SpLogCache().getAll();

        // The DH stub reads the app name and calls the responder on this thread, so the upload
        // begins from here.
        DH.requester(MobSDK.getContext()).getAppName().request(new DeviceInfoResponder(worker, pending));

        assertTrue(bodies.poll(10, TimeUnit.SECONDS).contains("kept"));
        // Waits for the "upload Error" log, so the checks below run only after the failure has
        // been handled.
        TestHost.waitFor(() -> ShadowLog.getLogs().toString().contains("upload Error"));
        assertEquals(pending, new SpLogCache().getAll());
        assertTrue(BuryUploader.Worker.buryFlag);
    }
}
