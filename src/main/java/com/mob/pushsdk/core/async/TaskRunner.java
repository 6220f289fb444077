/*
 * Runs work off the caller's thread: execute uses a cached pool that grows for independent jobs,
 * while post uses one thread that keeps submission order.
 */
package com.mob.pushsdk.core.async;

import com.mob.pushsdk.core.log.PushLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务执行
 */
public class TaskRunner {
    private static final ExecutorService pool = Executors.newCachedThreadPool();
    private static final ExecutorService serial = Executors.newSingleThreadExecutor();

    /**
     * Runs the task on a background pool.
     */
    public static void execute(Task task) {
        pool.execute(task);
    }

    /**
     * Runs the task on one serial background thread, in the order posted.
     */
    public static void post(Task task) {
        serial.execute(task);
    }

    public static abstract class Task implements Runnable {

        @Override
        public final void run() {
            try {
                doRun();
            } catch (Throwable t) {
                PushLogger.getInstance().error(t);
            }
        }

        public abstract void doRun();
    }
}
