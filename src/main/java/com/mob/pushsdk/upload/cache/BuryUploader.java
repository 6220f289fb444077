/*
 * Caches reported events and sends them in batches from one background loop. BuryUploader is a
 * thin wrapper, built by its Builder, that forwards each call to a Worker; every forwarder except
 * report logs throwables. The Worker stores each report in a LogStore (an SpLogCache by default)
 * and wakes the loop. The loop uploads while entries exist, the shared buryFlag is true and the
 * policy allows, sleeping between rounds; otherwise it waits on lock for the next report. An
 * upload reads all cached strings, gets the app name through DH, and lets DeviceInfoResponder post
 * the body; on success UploadCallback calls handleUploaded to drop the sent entries.
 */
package com.mob.pushsdk.upload.cache;

import com.mob.MobSDK;
import com.mob.pushsdk.core.log.PushLogger;
import com.mob.pushsdk.core.async.TaskRunner;
import com.mob.pushsdk.utils.CollectionUtils;
import com.mob.pushsdk.utils.ObjectUtils;
import com.mob.pushsdk.utils.PushUtils;
import com.mob.tools.utils.DH;
import com.mob.tools.utils.HashonHelper;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BuryUploader implements Uploader {

    private volatile Uploader worker;

    private BuryUploader() {
        worker = new Worker();
    }

    @Override
    public void start() {
        try {
            if (ObjectUtils.isNotNull(worker)) {
                worker.start();
            }
        } catch (Throwable t) {
            PushLogger.getInstance().error(t);
        }
    }

    @Override
    public void setBuryFlag(final Boolean buryFlag) {
        try {
            if (ObjectUtils.isNotNull(worker)) {
                worker.setBuryFlag(buryFlag);
            }
        } catch (Throwable t) {
            PushLogger.getInstance().error(t);
        }
    }

    @Override
    public void setPath(String path) {
        try {
            if (ObjectUtils.isNotNull(worker)) {
                worker.setPath(path);
            }
        } catch (Throwable t) {
            PushLogger.getInstance().error(t);
        }
    }

    /**
     * Unlike the other forwarders this does not catch throwables, so an error in posting the task
     * reaches the caller; BuryManager.report catches it.
     */
    @Override
    public void report(int type, String info) {
        if (ObjectUtils.isNotNull(worker)) {
            worker.report(type, info);
        }
    }

    @Override
    public void setLogStore(LogStore cache) {
        try {
            if (ObjectUtils.isNotNull(worker)) {
                worker.setLogStore(cache);
            }
        } catch (Throwable t) {
            PushLogger.getInstance().error(t);
        }
    }

    @Override
    public void setParamsFiller(ParamsFiller filler) {
        try {
            if (ObjectUtils.isNotNull(worker)) {
                worker.setParamsFiller(filler);
            }
        } catch (Throwable t) {
            PushLogger.getInstance().error(t);
        }
    }

    @Override
    public void setUploadPolicy(UploadPolicy policy) {
        try {
            if (ObjectUtils.isNotNull(worker)) {
                worker.setUploadPolicy(policy);
            }
        } catch (Throwable t) {
            PushLogger.getInstance().error(t);
        }
    }

    public static class Builder {
        private ParamsFiller paramsFiller;
        private UploadPolicy policy;
        private LogStore cache;
        private String path;

        public Builder(String path) {
            this.path = path;
        }

        public Builder setParamsFiller(ParamsFiller filler) {
            this.paramsFiller = filler;
            return this;
        }

        public Builder setUploadPolicy(UploadPolicy policy) {
            this.policy = policy;
            return this;
        }

        /**
         * Applies only the settings that were given. A missing filler means no extra params, and a
         * missing policy means uploads are gated by buryFlag alone; the path is set either way.
         */
        public BuryUploader build() {
            BuryUploader uploader = new BuryUploader();
            if (null != cache) {
                uploader.setLogStore(cache);
            }
            if (null != paramsFiller) {
                uploader.setParamsFiller(paramsFiller);
            }
            if (null != policy) {
                uploader.setUploadPolicy(policy);
            }
            uploader.setPath(path);
            return uploader;
        }
    }

    static final class Worker implements Uploader {
        /**
         * Static, so one value gates every Worker. It is false until setBuryFlag or a server reply
         * sets it, and cached entries wait until then.
         */
        static volatile boolean buryFlag;

        /**
         * Guards adding to the cache together with the loop's wait, so a notify from report cannot
         * slip between the loop's check and its wait.
         */
        private final Object lock = new Object();

        private LogStore cache;
        ParamsFiller paramsFiller;
        private UploadPolicy policy;
        private AtomicBoolean started;
        String path;

        /**
         * Never returns; it runs on the single daemon thread created by start().
         */
        private final Runnable uploadLoop;

        {
            cache = new SpLogCache();
            started = new AtomicBoolean(false);
            uploadLoop = new TaskRunner.Task() {
                @Override
                public void doRun() {
                    while (true) {
                        if (hasCache() && shouldUpload()) {
                            uploadPending();
                            try {
                                // Pauses retryInterval() seconds after each round; with
                                // BuryManager's policy that is 5 to 29 s, e.g. 12 gives 12000 ms.
                                // Entries stay cached until a post succeeds, so rounds repeat
                                // while they remain.
                                Thread.sleep(retryInterval() * 1000L);
                            } catch (Throwable t) {
                                PushLogger.getInstance().error(t);
                            }
                        } else {
                            PushLogger.getInstance().warn("pause upload");
                            synchronized (lock) {
                                try {
                                    // Checked again under the lock, so a report made since the
                                    // check above is not missed.
                                    if (!(hasCache() && shouldUpload())) {
                                        // Only report's notifyAll wakes this wait, so a policy
                                        // change such as Wi-Fi returning takes effect when the
                                        // next report arrives.
                                        lock.wait();
                                    }
                                } catch (Throwable t) {
                                    PushLogger.getInstance().error(t);
                                }
                            }
                        }
                    }
                }
            };
        }

        public Worker() {
            init();
        }

        void handleUploaded(List<String> current) {
            try {
                // The list is non-empty here because uploadPending returns early on an empty list.
                // The first entry is parsed back to a LogEntry and given to the pool, and a
                // failure there does not stop the removal below.
                LogEntryPool.getInstance().save(HashonHelper.fromJson(current.get(0), LogEntry.class));
            } catch (Throwable t) {
                PushLogger.getInstance().error(t);
            }
            try {
                // Removes by string equality, so every cached entry whose JSON matches a sent one
                // is dropped.
                cache.remove(current);
            } catch (Throwable t) {
                PushLogger.getInstance().error(t);
            }
        }

        private long retryInterval() {
            // Falls back to 10 seconds when there is no policy or it returns zero or less.
            if (policy != null && policy.retryInterval() > 0) {
                return policy.retryInterval();
            }
            return 10L;
        }

        private void init() {
        }

        private boolean shouldUpload() {
            // Both must hold: the shared flag and, if a policy is set, its current answer, which
            // for BuryManager means Wi-Fi.
            if (buryFlag && (policy == null || policy.isAllowed())) {
                return true;
            }
            return false;
        }

        private boolean hasCache() {
            return cache != null && !cache.isEmpty();
        }

        private void uploadPending() {
            try {
                final List<String> list = cache.getAll();
                if (CollectionUtils.isEmpty(list)) {
                    return;
                }
                PushLogger.getInstance().info("r l");
                DeviceInfoResponder responder = new DeviceInfoResponder(this, list);
                // Asynchronous: the body is built and posted in DeviceInfoResponder.onResponse, so
                // this returns at once and the loop's sleep starts before the upload finishes.
                DH.requester(MobSDK.getContext()).getAppName().request(responder);
            } catch (Throwable e) {
                PushLogger.getInstance().warn("ul  error:" + e.getMessage());
            }
        }

        @Override
        public void start() {
            // compareAndSet lets only one caller start the thread even under concurrent calls; as
            // a daemon it does not keep the JVM alive.
            if (started.compareAndSet(false, true)) {
                Thread loopThread = new Thread(uploadLoop);
                loopThread.setDaemon(true);
                loopThread.start();
            }
        }

        @Override
        public void report(final int type, final String info) {
            // Runs the store write on TaskRunner, so the caller does not wait on the preference
            // store or the lock.
            TaskRunner.post(new TaskRunner.Task() {
                @Override
                public void doRun() {
                    if (null == cache) {
                        return;
                    }
                    // Entries come from LogEntryPool, and handleUploaded hands one back to it
                    // after a successful upload.
                    LogEntry entry = LogEntryPool.getInstance().obtain();
                    entry.setTime(PushUtils.currentTime());
                    entry.setType(type);
                    entry.setInfo(info);
                    synchronized (lock) {
                        cache.add(entry);
                        lock.notifyAll();
                    }
                }
            });
        }

        @Override
        public void setLogStore(LogStore cache) {
            this.cache = cache;
        }

        @Override
        public void setParamsFiller(ParamsFiller filler) {
            this.paramsFiller = filler;
        }

        @Override
        public void setUploadPolicy(UploadPolicy policy) {
            this.policy = policy;
        }

        @Override
        public void setBuryFlag(Boolean buryFlag) {
            // Writes the static flag, which affects all workers, not just this one.
            Worker.buryFlag = buryFlag;
        }

        @Override
        public void setPath(String path) {
            this.path = path;
        }
    }

}
