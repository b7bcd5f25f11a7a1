/*
 * Forwards the GP pay error code to SdkCore.dispatchPay, taking owner and listener from the
 * PayResultHandler it holds.
 */
package com.lanmera.xsdk.impl;

import com.veltevio.sdk.access.GPPayResult;
import com.veltevio.sdk.access.IGPPayObsv;

class PayObserver implements IGPPayObsv
{
	final PayResultHandler owner;

	PayObserver(PayResultHandler owner)
	{
		this.owner = owner;
	}

	@Override
	public void onPayFinish(GPPayResult result)
	{
		SdkCore.dispatchPay(owner.owner, owner.listener, result.mErrCode);
	}
}
