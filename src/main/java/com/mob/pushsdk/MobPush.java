/*
 * Exposes the SDK's numeric version code as one public constant.
 */
package com.mob.pushsdk;

public class MobPush {
    /**
     * The version in pom.xml as a number: 1.0.0 is 10000.
     */
    public static final int SDK_VERSION_CODE = 10000;
}
