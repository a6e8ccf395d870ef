/*
 * Writes debug messages to Logcat, under the fixed tag chudiansdk or a tag the caller passes.
 */
package com.brivivia.supersdk.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "chudiansdk";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
