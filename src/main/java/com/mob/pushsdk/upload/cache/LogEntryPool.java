/*
 * Recycles LogEntry objects: obtain takes the most recently saved entry or makes a new one, and
 * save keeps at most ten. Both methods lock the instance.
 */
package com.mob.pushsdk.upload.cache;

import java.util.ArrayDeque;

/**
 * 可复用日志对象池
 */
public class LogEntryPool {
    private static final int MAX_SIZE = 10;
    private static final LogEntryPool instance = new LogEntryPool();
    private final ArrayDeque<LogEntry> pool = new ArrayDeque<>();

    public static LogEntryPool getInstance() {
        return instance;
    }

    public synchronized LogEntry obtain() {
        LogEntry entry = pool.poll();
        // Pooled entries keep their old fields; nothing is cleared here.
        return entry == null ? new LogEntry() : entry;
    }

    /**
     * Kept for reuse while the pool holds fewer than MAX_SIZE entries.
     */
    public synchronized void save(LogEntry entry) {
        if (entry != null && pool.size() < MAX_SIZE) {
            pool.push(entry);
        }
    }
}
