/*
 * Gates uploads and sets the wait in seconds after each one.
 */
package com.mob.pushsdk.upload.cache;

/**
 * 上传策略
 */
public interface UploadPolicy {
    boolean isAllowed();

    /**
     * Seconds to wait after an upload.
     */
    long retryInterval();
}
