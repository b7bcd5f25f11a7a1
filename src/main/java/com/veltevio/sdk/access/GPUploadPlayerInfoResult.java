/*
 * GP upload outcome; PlayerInfoUploadObserver forwards mResultCode to SdkCore.
 */
package com.veltevio.sdk.access;

public class GPUploadPlayerInfoResult {
    public int mResultCode;
}
