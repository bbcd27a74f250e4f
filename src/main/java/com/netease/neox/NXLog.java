/*
 * Writes error messages and the full stack traces of throwables to Android's log under one tag.
 */
package com.netease.neox;

import android.util.Log;

/** The game shell's log. */
public class NXLog {
    private static final String TAG = "NeoX";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void logException(Throwable t) {
        Log.e(TAG, Log.getStackTraceString(t));
    }
}
