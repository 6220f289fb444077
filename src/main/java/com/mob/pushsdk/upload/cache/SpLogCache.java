/*
 * Stores pending log entries in a preference file named "SDK_LOG", opened lazily by ensureOpen.
 * Each key, from PushUtils.currentLogKey, holds an ArrayList of JSON strings with time, type and
 * info. add appends to the current key's list, getAll joins every list, and remove deletes
 * matching strings from all lists. trimCache keeps the key count small by removing one key when
 * there are more than three; add, remove, getAll and ensureOpen are synchronized, isEmpty is not.
 */
package com.mob.pushsdk.upload.cache;

import com.mob.MobSDK;
import com.mob.pushsdk.core.log.PushLogger;
import com.mob.pushsdk.utils.CollectionUtils;
import com.mob.pushsdk.utils.PushUtils;
import com.mob.tools.utils.Hashon;
import com.mob.tools.utils.SharePrefrenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日志缓存
 */
public class SpLogCache implements LogStore {

    private volatile SharePrefrenceHelper prefHelper;

    SpLogCache() {
        init();
    }

    /**
     * Removes at most one key per call: the scan's final candidate, replaced whenever
     * PushUtils.compare returns 1 for a later key. With four keys stored, add trims to three, then
     * may create a fourth again for a new current key.
     */
    private void trimCache() {
        HashMap<String, Object> cache = prefHelper.getAll();
        final int MAX_CACHE = 3;
        if (cache.size() > MAX_CACHE) {
            PushLogger.getInstance().warn("ck pa");
            ArrayList<String> keys = new ArrayList<>(cache.keySet());
            String minKey = keys.get(0);
            for (int i = 1; i < keys.size(); i++) {
                if (PushUtils.compare(keys.get(i), minKey) == 1) {
                    minKey = keys.get(i);
                }
            }
            prefHelper.remove(minKey);
        }
    }

    /**
     * Creates and opens the store the first time it is needed and trims it then; later calls do
     * nothing.
     */
    private synchronized void ensureOpen() {
        try {
            if (null == prefHelper) {

                prefHelper = new SharePrefrenceHelper(MobSDK.getContext());
                prefHelper.open("SDK_LOG", 1);
                trimCache();
            }
        } catch (Throwable t) {
            PushLogger.getInstance().error(t);
        }
    }

    public void init() {
        ensureOpen();
    }

    @Override
    public synchronized void add(LogEntry entry) {
        ensureOpen();
        trimCache();
        // Entries reported under the same key share one list; a new key starts an empty list.
        String key = PushUtils.currentLogKey();
        HashMap<String, Object> map = new HashMap<>();
        map.put("time", entry.getTime());
        map.put("type", entry.getType());
        map.put("info", entry.getInfo());
        String newEntry = new Hashon().fromHashMap(map);
        try {
            ArrayList<String> list = (ArrayList<String>) prefHelper.getObj(key);
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(newEntry);
            // Writes the whole list back; if reading or writing the key fails, the entry is only
            // logged and not stored.
            prefHelper.putObj(key, list);
        } catch (Throwable t) {
            PushLogger.getInstance().error(t);
        }
    }

    @Override
    public synchronized void remove(List<String> data) {
        ensureOpen();
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        HashMap<String, Object> cache = prefHelper.getAll();
        // removeAll drops every equal string, so duplicates of a sent entry go too; keys whose
        // lists become empty stay in the store.
        for (Map.Entry<String, Object> entry : cache.entrySet()) {
            if (entry.getValue() != null) {
                ArrayList<String> logList = (ArrayList<String>) entry.getValue();
                logList.removeAll(data);
            }
        }
        // Writes every key back, including ones that did not change.
        prefHelper.putAll(cache);
        PushLogger.getInstance().info("remove");
    }

    @Override
    public boolean isEmpty() {
        // Only reads, so it is not synchronized. It returns true when no key holds a non-empty
        // list, and also when a stored value cannot be read as a list.
        ensureOpen();
        HashMap<String, Object> cache = prefHelper.getAll();
        try {
            if (cache != null && !cache.isEmpty()) {
                for (Map.Entry<String, Object> entry : cache.entrySet()) {
                    Object list = entry.getValue();
                    if (list != null) {
                        ArrayList<String> logList = (ArrayList<String>) list;
                        if (!logList.isEmpty()) {
                            return false;
                        }
                    }
                }
            }
        } catch (Throwable t) {
            PushLogger.getInstance().error(t);
        }
        return true;
    }

    @Override
    public synchronized List<String> getAll() {
        try {
            ensureOpen();
            List<String> dataList = new ArrayList<>();
            Map<String, Object> map = prefHelper.getAll();
            if (CollectionUtils.isEmpty(map)) {
                // Returns null when there are no keys or on error, but an empty list when keys
                // exist and hold no entries.
                return null;
            }
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if (entry.getValue() != null) {
                    ArrayList<String> data = (ArrayList<String>) entry.getValue();
                    dataList.addAll(data);
                }
            }
            return dataList;
        } catch (Throwable t) {
            PushLogger.getInstance().error(t);
        }
        return null;
    }

}
