/*
 * GP exit outcome; ExitObserver forwards only mResultCode.
 */
package com.veltevio.sdk.access;

public class GPExitResult {
    public int mResultCode;
}
