/*
 * Writes to android.util.Log under the caller's tag only when Logger.isLoggable allows the line's
 * level.
 */
package com.lordarel.gamessdk.utils.util;

import android.util.Log;

/** Tagged log lines, under Logger's switch and level. */
public class LogHelper {
    public static void i(String tag, String msg) {
        if (Logger.isLoggable(Log.INFO)) {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (Logger.isLoggable(Log.DEBUG)) {
            Log.d(tag, msg);
        }
    }
}
