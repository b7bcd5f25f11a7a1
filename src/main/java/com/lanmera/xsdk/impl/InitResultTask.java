/*
 * Runnable that wraps the stored code in a new InitMessage and calls the init listener when run.
 * The code is kept final, so the listener always sees the value given at construction.
 */
package com.lanmera.xsdk.impl;

import com.lanmera.xsdk.InitListener;
import com.lanmera.xsdk.InitMessage;

class InitResultTask implements Runnable
{
	final SdkCore owner;
	final InitListener listener;
	final int code;

	InitResultTask(SdkCore owner, InitListener listener, int code)
	{
		this.owner = owner;
		this.listener = listener;
		this.code = code;
	}

	@Override
	public void run()
	{
		InitMessage message = new InitMessage();
		message.mMessageCode = code;
		listener.onInitCallback(message);
	}
}
