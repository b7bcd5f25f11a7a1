package com.veltevio.sdkf.x;

import android.util.Log;

/**
 * 日志输出
 */
public final class Logger {
    private static final String TAG = "sdkf";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
