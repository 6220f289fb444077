/*
 * Persists log entries; reads and removals work on their stored string form.
 */
package com.mob.pushsdk.upload.cache;

import java.util.List;

/**
 * 日志存储，每条日志存为一个 JSON 字符串
 */
public interface LogStore {
    void add(LogEntry entry);

    void remove(List<String> data);

    boolean isEmpty();

    List<String> getAll();
}
