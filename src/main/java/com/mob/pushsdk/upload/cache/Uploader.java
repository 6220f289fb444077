/*
 * Configures and drives log uploads; the usage example reports events, sets the bury flag, then
 * calls start.
 */
package com.mob.pushsdk.upload.cache;

/**
 * 日志上传
 */
public interface Uploader {
    void start();

    void setBuryFlag(Boolean buryFlag);

    void setPath(String path);

    void report(int type, String info);

    void setLogStore(LogStore cache);

    void setParamsFiller(ParamsFiller filler);

    void setUploadPolicy(UploadPolicy policy);
}
