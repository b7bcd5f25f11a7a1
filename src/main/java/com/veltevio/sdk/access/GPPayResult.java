/*
 * GP payment outcome; PayObserver forwards mErrCode to SdkCore.dispatchPay.
 */
package com.veltevio.sdk.access;

public class GPPayResult {
    public int mErrCode;
}
