/*
 * GP init outcome; InitCallback passes mInitErrCode on as the init code.
 */
package com.veltevio.sdk.access;

public class GPSDKInitResult {
    public int mInitErrCode;
}
