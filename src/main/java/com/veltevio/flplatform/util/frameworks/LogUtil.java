/*
 * Logs at debug level under the fixed tag flplatform.
 */
package com.veltevio.flplatform.util.frameworks;

import android.util.Log;

public class LogUtil {
    public static void log(String msg) {
        Log.d("flplatform", msg);
    }
}
