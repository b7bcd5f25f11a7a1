/*
 * Bridges the GP exit callback back to the game: it takes only mResultCode from the result and
 * passes it, with owner and listener, to SdkCore.dispatchExit.
 */
package com.lanmera.xsdk.impl;

import com.lanmera.xsdk.ExitListener;
import com.veltevio.sdk.access.GPExitResult;
import com.veltevio.sdk.access.IGPExitObsv;

class ExitObserver implements IGPExitObsv
{
	final SdkCore owner;
	final ExitListener listener;

	ExitObserver(SdkCore owner, ExitListener listener)
	{
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onExitFinish(GPExitResult result)
	{
		SdkCore.dispatchExit(owner, listener, result.mResultCode);
	}
}
