/*
 * Sends a debug message under the given tag to Android's Log.
 */
package com.zallalio.health.utils;

import android.util.Log;

/**
 * Debug logging.
 */
public class DebugUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
