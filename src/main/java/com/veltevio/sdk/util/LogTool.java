package com.veltevio.sdk.util;

import android.util.Log;

/**
 * Logging switch: info lines are written only when logging is on, errors always.
 */
public class LogTool {

    private static boolean sLogOn = false;

    public static void setLogOn(boolean logOn) {
        sLogOn = logOn;
    }

    /**
     * The message is still built by the caller when logging is off.
     */
    public static void i(String tag, String msg) {
        if (sLogOn) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
