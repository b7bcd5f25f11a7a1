/*
 * Result callbacks: success and failure each carry a code and an object, and onNetException
 * carries neither.
 */
package com.veltevio.sdk.https.base;

public interface IProtoRequestListener {
    void onSuccess(int code, Object object);

    void onFailure(int code, Object object);

    void onNetException();
}
