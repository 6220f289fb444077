/*
 * Robolectric test that a connectivity-change broadcast drives BuryManager.wifiConnected. The
 * manager starts with the flag true; a broadcast sent after TestHost.wifi(false) must clear it,
 * and one sent after TestHost.wifi(true) must set it again.
 */
package com.mob.pushsdk.upload;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.mob.pushsdk.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuryManagerTest {

    private void broadcast(Application app, boolean wifi) {
        TestHost.wifi(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Robolectric holds broadcasts on the main looper, so idling it here delivers this one to
        // its receivers before the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectivityBroadcastTurnsUploadingOnOnlyForWifi() throws Exception {
        Application app = TestHost.start();
        final BuryManager manager = BuryManager.getInstance();
        assertTrue(manager.wifiConnected);

        broadcast(app, false);
        // waitFor polls instead of asserting once, so the test still passes if the flag changes
        // only after idle() has returned.
        TestHost.waitFor(() -> !manager.wifiConnected);
        broadcast(app, true);
        TestHost.waitFor(() -> manager.wifiConnected);
    }
}
