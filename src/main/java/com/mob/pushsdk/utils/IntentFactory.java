/*
 * Builds intents from an action string alone, with no component or extras.
 */
package com.mob.pushsdk.utils;

import android.content.Intent;

public class IntentFactory {

    public static Intent create(String action) {
        return new Intent(action);
    }
}
