package com.veltevio.sdk.util;

/**
 * The current time.
 */
public class NetTimeUtils {

    /**
     * The current time in milliseconds since the epoch.
     */
    public static long getTime() {
        // Reads the device clock only, so a changed clock changes this value.
        return System.currentTimeMillis();
    }
}
