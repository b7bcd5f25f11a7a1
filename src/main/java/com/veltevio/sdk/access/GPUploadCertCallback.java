/*
 * Reports whether a cert upload succeeded as a single boolean.
 */
package com.veltevio.sdk.access;

public interface GPUploadCertCallback {
    void onResult(boolean success);
}
