package com.veltevio.sdk.https.base;

/**
 * Called on a worker thread, so work on views must be posted to the main thread.
 */
public interface IHttpRequestListener {
    /** The answer's body, or null when no answer came. */
    void onComplete(byte[] backdata);
}
