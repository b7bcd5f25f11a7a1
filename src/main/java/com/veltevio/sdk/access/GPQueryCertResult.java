/*
 * Cert query status; its mErrCode becomes QueryCertInfoMessage.mMessageCode.
 */
package com.veltevio.sdk.access;

public class GPQueryCertResult {
    public int mErrCode;
}
