/*
 * Receives the cert query status and state together; QueryCertInfoObserver implements it.
 */
package com.veltevio.sdk.access;

public interface IGPQueryCertInfoObsv {
    void onQueryCertInfoFinish(GPQueryCertResult result, GPQueryCertInfo info);
}
