/*
 * Adds fields to an outgoing request's parameter map in place.
 */
package com.mob.pushsdk.upload.cache;

import java.util.Map;

/**
 * 上传前补充请求参数
 */
public interface ParamsFiller {
    void fill(Map<String, Object> params);
}
