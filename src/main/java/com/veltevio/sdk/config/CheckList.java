package com.veltevio.sdk.config;

/**
 * Process-wide switches held in static fields, starting from their defaults.
 */
public class CheckList {
    /** Logs request and answer bodies when on. */
    public static boolean isLogOpen = false;
}
