/*
 * Runnable that calls the cert window listener with the stored int code directly. Unlike the other
 * result tasks, it builds no message object.
 */
package com.lanmera.xsdk.impl;

import com.lanmera.xsdk.OpenCertWindowListener;

class OpenCertWindowResultTask implements Runnable
{
	final SdkCore owner;
	final OpenCertWindowListener listener;
	final int code;

	OpenCertWindowResultTask(SdkCore owner, OpenCertWindowListener listener, int code)
	{
		this.owner = owner;
		this.listener = listener;
		this.code = code;
	}

	@Override
	public void run()
	{
		listener.onOpenCertWindowCallback(code);
	}
}
