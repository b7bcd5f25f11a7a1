/*
 * Receives the cert window's GP error code as a bare int, with no message wrapper.
 */
package com.lanmera.xsdk;

public interface OpenCertWindowListener
{
	void onOpenCertWindowCallback(int code);
}
