/*
 * Holds the static log switch and minimum level read by LogHelper; both start open at VERBOSE, and
 * JsApiTest shows sdkLogSetting changing them.
 */
package com.lordarel.gamessdk.utils.util;

import android.util.Log;

/** The SDK's log switch: a line is written when logging is on and its level (android.util.Log's) reaches the set one. */
public class Logger {
    public static final String TAG = "GamesSDK";
    private static boolean debug = true;
    private static int debugLevel = Log.VERBOSE;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setDebugLevel(int level) {
        debugLevel = level;
    }

    public static boolean isLoggable(int level) {
        // Levels follow android.util.Log: with the level at WARN (5), INFO (4) is dropped.
        return debug && level >= debugLevel;
    }

    public static void i(String msg) {
        if (isLoggable(Log.INFO)) {
            Log.i(TAG, msg);
        }
    }
}
