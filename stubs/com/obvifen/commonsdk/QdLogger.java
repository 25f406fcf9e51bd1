package com.obvifen.commonsdk;

import android.util.Log;

/**
 * Stand-in for the platform SDK's logger: writes to the Android log.
 */
public class QdLogger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
