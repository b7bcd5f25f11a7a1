/*
 * GP cert window outcome; OpenCertWindowObserver forwards mErrCode to the game.
 */
package com.veltevio.sdk.access;

public class GPOpenCertWindowResult {
    public int mErrCode;
}
