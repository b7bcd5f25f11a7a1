/*
 * Outcome given to IGPUserObsv.onFinish, the observer that IGPApi.login takes.
 */
package com.veltevio.sdk.access;

public class GPUserResult {
    public int mErrCode;
}
