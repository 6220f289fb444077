/*
 * Names a vendor channel plugin; the name is its only contract.
 */
package com.mob.pushsdk.plugins;

/**
 * 厂商通道插件
 */
public interface Plugin {
    String getName();
}
