/*
 * Mutable record of one tracking event: its time, type code and info text. Entries are reused
 * through LogEntryPool, so each new user should set every field.
 */
package com.mob.pushsdk.upload.cache;

/**
 * 一条埋点日志
 */
public class LogEntry {
    private long time;
    private int type;
    private String info;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
