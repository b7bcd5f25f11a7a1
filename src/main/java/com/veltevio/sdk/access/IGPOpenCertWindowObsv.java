/*
 * Called with the GP cert window outcome; OpenCertWindowObserver implements it.
 */
package com.veltevio.sdk.access;

public interface IGPOpenCertWindowObsv {
    void onOpenCertWindowFinish(GPOpenCertWindowResult result);
}
