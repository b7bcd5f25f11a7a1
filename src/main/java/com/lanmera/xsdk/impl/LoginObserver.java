/*
 * Receives the platform login result and, on error code 0, forwards the platform's uid, account
 * name, token and extend info to ServerApi.login with a LoginCallback that finishes the flow; any
 * other code posts login failure (1) to the listener.
 */
package com.lanmera.xsdk.impl;

import android.content.Context;

import com.veltevio.sdk.access.GPUserResult;
import com.veltevio.sdk.access.IGPUserObsv;
import com.lanmera.xsdk.LoginListener;

class LoginObserver implements IGPUserObsv
{
	final SdkCore owner;
	
	final Context context;

	final LoginListener listener;

	LoginObserver(SdkCore owner, Context context, LoginListener listener)
	{
		this.owner = owner;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void onFinish(GPUserResult result)
	{
		if (result.mErrCode == 0)
		{
			// Each platform field falls back to an empty string when api is null.
			ServerApi.login(context,
					owner.api == null ? "" : owner.api.getLoginUin(),
					owner.api == null ? "" : owner.api.getAccountName(),
					owner.api == null ? "" : owner.api.getLoginToken(),
					owner.getLoginExtendInfo(),
					new LoginCallback(this));
		}
		else
		{
			SdkCore.dispatchLogin(owner, listener, 1);		
		}	
	}
}
