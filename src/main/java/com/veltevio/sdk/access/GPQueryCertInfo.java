/*
 * Real-name state, which QueryCertInfoObserver copies field by field into QueryCertInfo.
 */
package com.veltevio.sdk.access;

public class GPQueryCertInfo {
    public int mAge;
    public boolean mHasCertified;
}
