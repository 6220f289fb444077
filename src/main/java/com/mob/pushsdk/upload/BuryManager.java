/*
 * Keeps a single uploader for event reports and decides when it may send. Uploads are allowed only
 * while the last known network type is Wi-Fi. The constructor builds a BuryUploader with a params
 * filler and an upload policy, then seeds wifiConnected from one asynchronous network-type query.
 * It also registers NetworkReceiver, so later connectivity broadcasts update the flag through
 * networkListener. The filler runs on the upload path and blocks for up to a second while a
 * dispatched callback adds channel, registration and push-state fields to the request body;
 * report, setBuryFlag and start only forward to the uploader and log any throwable.
 */
package com.mob.pushsdk.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.mob.MobSDK;
import com.mob.pushsdk.MobPushCallback;
import com.mob.pushsdk.config.PushInfo;
import com.mob.pushsdk.core.log.DebugLogger;
import com.mob.pushsdk.core.log.PushLogger;
import com.mob.pushsdk.core.async.TaskRunner;
import com.mob.pushsdk.utils.PushCallbackDispatcher;
import com.mob.pushsdk.utils.ReceiverRegistry;
import com.mob.pushsdk.plugins.Plugin;
import com.mob.pushsdk.plugins.PluginManager;
import com.mob.pushsdk.upload.cache.BuryUploader;
import com.mob.pushsdk.upload.cache.ParamsFiller;
import com.mob.pushsdk.upload.cache.UploadPolicy;
import com.mob.pushsdk.upload.cache.Uploader;
import com.mob.tools.utils.DH;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 埋点采集
 */
public class BuryManager {

    /**
     * Created eagerly when the class initialises, so the network query and receiver registration
     * in the constructor run on first use of BuryManager.
     */
    private final static BuryManager instance = new BuryManager();
    private final Uploader uploader;
    /**
     * Read by the upload policy on the upload thread and written from network callbacks, hence
     * volatile; it starts false, so nothing is sent until a query reports Wi-Fi.
     */
    volatile boolean wifiConnected;

    private final NetworkListener networkListener;

    public static BuryManager getInstance() {
        return instance;
    }

    private BuryManager() {
        wifiConnected = false;
        networkListener = new NetworkListener() {
            @Override
            public void onNetworkChanged(String type) {
                // Case-insensitive, so "WIFI" also counts; any other value, including "none" from
                // the receiver's error path, turns uploads off.
                wifiConnected = "wifi".equalsIgnoreCase(type);
            }
        };
        // "/bury" becomes the worker's path, which DeviceInfoResponder uses as the POST target.
        uploader = new BuryUploader.Builder("/bury")
                .setParamsFiller(new ParamsFiller() {
                    @Override
                    public void fill(final Map<String, Object> params) {
                        // Per-call monitor: fill() blocks until the dispatched callback has filled
                        // params, or until the one-second wait below runs out. done is set under
                        // LOCK by whichever comes first.
                        final Object LOCK = new Object();
                        final AtomicBoolean done = new AtomicBoolean(false);
                        PushCallbackDispatcher.getInstance().dispatch(new MobPushCallback() {
                            // Adds the per-device fields to params. Channel is the channel user
                            // lowercased if set, else the active plugin's name, else "mobpush";
                            // e.g. no channel user and no plugin gives channel "mobpush" and no
                            // devicetoken.
                            public void fillPushState(Boolean isPushEnable) {
                                try {
                                    if (null == params) {
                                        return;
                                    }
                                    // Values are read fresh on every fill, so later changes to
                                    // channel user, alias or tags show up in the next upload.
                                    Plugin plugin = PluginManager.getInstance().getPlugin();
                                    String channelUser = PushInfo.getChannelUser();
                                    if (!TextUtils.isEmpty(channelUser)) {
                                        DebugLogger.getInstance().log("request channelUser success:" + channelUser);
                                        params.put("channel", channelUser.toLowerCase(Locale.ROOT));
                                    } else if (plugin != null) {
                                        params.put("channel", plugin.getName().toLowerCase(Locale.ROOT));
                                    } else {
                                        params.put("channel", "mobpush");
                                    }
                                    // rid is written unconditionally, even when empty; alias and
                                    // tag are added only when non-empty.
                                    params.put("rid", PushInfo.getRid());
                                    String alias = PushInfo.getAlias();
                                    if (!TextUtils.isEmpty(alias)) {
                                        params.put("alias", alias);
                                    }
                                    String tags = PushInfo.getTag();
                                    if (!TextUtils.isEmpty(tags)) {
                                        params.put("tag", tags);
                                    }
                                    // Gives 1 only when the callback reported true and push is not
                                    // disabled locally; a null or false result gives 0.
                                    params.put("openPush", (null != isPushEnable && isPushEnable && !PushInfo.isPushDisabled()) ? 1 : 0);
                                    String token = PushInfo.getDeviceToken();
                                    // With a channel user the token is sent even if empty;
                                    // otherwise it is sent only when a plugin exists and the token
                                    // is non-empty.
                                    if (!TextUtils.isEmpty(channelUser) || (plugin != null && !TextUtils.isEmpty(token))) {
                                        DebugLogger.getInstance().log("request deviceToken success:" + token);
                                        params.put("devicetoken", token);
                                    }
                                } catch (Throwable t) {
                                    PushLogger.getInstance().error(t);
                                } finally {
                                    // Runs even when params is null or a getter threw, so fill()
                                    // wakes at once rather than waiting the full second.
                                    synchronized (LOCK) {
                                        done.set(true);
                                        LOCK.notifyAll();
                                    }
                                }
                            }

                            @Override
                            public void onCallback(Object data) {
                                // Fills under LOCK, and not at all once the caller has stopped
                                // waiting, so params never change while they are sent.
                                synchronized (LOCK) {
                                    if (!done.get()) {
                                        fillPushState((Boolean) data);
                                    }
                                }
                            }
                        });
                        synchronized (LOCK) {
                            try {
                                // Caps the block at 1000 ms. If the callback has not started by
                                // then, the body is sent without the push fields.
                                if (!done.get()) {
                                    LOCK.wait(1000L);
                                }
                            } catch (InterruptedException e) {
                                PushLogger.getInstance().error(e);
                            }
                            done.set(true);
                        }
                    }
                })
                .setUploadPolicy(new UploadPolicy() {
                    @Override
                    public boolean isAllowed() {
                        // Checked before each upload round, so leaving Wi-Fi stops the next round,
                        // not a request already started.
                        return wifiConnected;
                    }

                    @Override
                    public long retryInterval() {
                        // Yields a pause of 5 to 29 seconds between upload rounds, since
                        // nextInt(25) returns 0 to 24.
                        Random random = new SecureRandom();
                        return 5 + random.nextInt(25);
                    }
                })
                .build();

        try {
            // Seeds the flag once at startup. Here only an exact lowercase "wifi" counts, unlike
            // the receiver's case-insensitive check; failures are logged and leave the flag false.
            DH.requester(MobSDK.getContext()).getNetworkType().request(new DH.DHResponder() {
                public void onResponse(DH.DHResponse res) {
                    try {
                        wifiConnected = "wifi".equals(res.getNetworkType());
                    } catch (Throwable t) {
                        PushLogger.getInstance().error(t);
                    }
                }
            });
        } catch (Throwable t) {
            PushLogger.getInstance().error(t);
        }
        // Each connectivity broadcast then re-reads the network type and updates wifiConnected
        // through networkListener.
        BroadcastReceiver receiver = new NetworkReceiver(networkListener);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        ReceiverRegistry.register(receiver, filter);
    }

    /**
     * Hands the event to the uploader, which caches it and wakes a waiting upload loop; a
     * throwable is logged and not passed to the caller.
     */
    public void report(int type, String info) {
        try {
            uploader.report(type, info);
        } catch (Throwable t) {
            PushLogger.getInstance().error(t);
        }
    }

    /**
     * Sets a flag shared by every upload worker. Uploads happen only while it is true and the
     * policy allows, and the server's upload reply can overwrite it.
     */
    public void setBuryFlag(final Boolean buryFlag) {
        try {
            uploader.setBuryFlag(buryFlag);
        } catch (Throwable t) {
            PushLogger.getInstance().error(t);
        }
    }

    /**
     * default start once
     */
    public void start() {
        // Repeated calls are harmless, because the worker starts its loop thread only on the first
        // call.
        try {
            uploader.start();
        } catch (Throwable t) {
            PushLogger.getInstance().error(t);
        }
    }

    /**
     * Turns connectivity broadcasts into network-type strings for the listener, doing the work on
     * a TaskRunner thread.
     */
    private static class NetworkReceiver extends BroadcastReceiver {
        private NetworkListener listener;

        public NetworkReceiver(NetworkListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            TaskRunner.execute(new TaskRunner.Task() {
                @Override
                public void doRun() {
                    // When MobSDK.isForb() is true the update is skipped and wifiConnected keeps
                    // its last value.
                    if (MobSDK.isForb()) {
                        return;
                    }
                    String action = intent.getAction();
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) && listener != null) {
                        DH.requester(MobSDK.getContext()).getNetworkType().request(new DH.DHResponder() {
                            public void onResponse(DH.DHResponse res) {
                                // The second, forced query supplies the value passed on; the first
                                // response is not read.
                                DH.requester(MobSDK.getContext()).getNetworkTypeForce(true).request(new DH.DHResponder() {
                                    public void onResponse(DH.DHResponse res) {
                                        try {
                                            listener.onNetworkChanged(res.getNetworkTypeForce());
                                        } catch (Throwable t) {
                                            PushLogger.getInstance().error(t);
                                            // Reporting "none" on error makes BuryManager's
                                            // listener clear the Wi-Fi flag, so uploads pause on
                                            // an unknown network.
                                            listener.onNetworkChanged("none");
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }
    }


    /**
     * Receives the network type string after each connectivity change; BuryManager's
     * implementation only compares it with "wifi".
     */
    interface NetworkListener {
        void onNetworkChanged(String netType);

    }

}
