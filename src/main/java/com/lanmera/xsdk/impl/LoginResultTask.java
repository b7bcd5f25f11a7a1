/*
 * Runnable that wraps the stored code in a new LoginMessage and calls the login listener when run.
 * It does nothing else with owner.
 */
package com.lanmera.xsdk.impl;

import com.lanmera.xsdk.LoginListener;
import com.lanmera.xsdk.LoginMessage;

class LoginResultTask implements Runnable
{
	final SdkCore owner;
	final LoginListener listener;
	final int code;

	LoginResultTask(SdkCore owner, LoginListener listener, int code)
	{
		this.owner = owner;
		this.listener = listener;
		this.code = code;
	}

	@Override
	public void run()
	{
		LoginMessage message = new LoginMessage();
		message.mMessageCode = code;
		listener.onLoginCallback(message);
	}
}
