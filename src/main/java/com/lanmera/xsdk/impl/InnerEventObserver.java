package com.lanmera.xsdk.impl;

import com.lanmera.xsdk.LoginChangeListener;
import com.veltevio.sdk.access.IGPSDKInnerEventObserver;

/**
 * The GP layer's news of an SDK-side logout or account switch: the session is over and the game
 * is told.
 */
class InnerEventObserver implements IGPSDKInnerEventObserver
{
	final SdkCore owner;
	final LoginChangeListener listener;

	InnerEventObserver(SdkCore owner, LoginChangeListener listener)
	{
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onSdkLogout()
	{
		// Reset before the game is told, so its handler already runs after the reset.
		owner.resetSession();
		listener.onOnlySdkLogout();
	}

	@Override
	public void onSdkSwitchAccount()
	{
		// A switch is handled exactly like a logout.
		onSdkLogout();
	}
}
