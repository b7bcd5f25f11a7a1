/*
 * Bridges the GP cert window callback back to the game: onOpenCertWindowFinish takes only mErrCode
 * from the result and forwards it, with owner and listener, to SdkCore.dispatchOpenCertWindow.
 */
package com.lanmera.xsdk.impl;

import com.lanmera.xsdk.OpenCertWindowListener;
import com.veltevio.sdk.access.GPOpenCertWindowResult;
import com.veltevio.sdk.access.IGPOpenCertWindowObsv;

class OpenCertWindowObserver implements IGPOpenCertWindowObsv
{
	final SdkCore owner;
	final OpenCertWindowListener listener;

	OpenCertWindowObserver(SdkCore owner, OpenCertWindowListener listener)
	{
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onOpenCertWindowFinish(GPOpenCertWindowResult result)
	{
		SdkCore.dispatchOpenCertWindow(owner, listener, result.mErrCode);
	}
}
