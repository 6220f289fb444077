/*
 * Holds at most one vendor plugin in a volatile slot; register replaces any earlier plugin, and
 * every thread sees the latest one.
 */
package com.mob.pushsdk.plugins;

/**
 * 厂商通道插件管理
 */
public class PluginManager {
    private static final PluginManager instance = new PluginManager();
    private volatile Plugin plugin;

    public static PluginManager getInstance() {
        return instance;
    }

    /**
     * The vendor-channel plugin that a vendor module registered, null when none.
     */
    public Plugin getPlugin() {
        return plugin;
    }

    public void register(Plugin plugin) {
        this.plugin = plugin;
    }
}
