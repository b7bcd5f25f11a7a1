/*
 * Runnable that builds a fresh ExitMessage from the stored code and calls the exit listener when
 * run. This lets the delivery be posted to a thread of the caller's choice.
 */
package com.lanmera.xsdk.impl;

import com.lanmera.xsdk.ExitListener;
import com.lanmera.xsdk.ExitMessage;

class ExitResultTask implements Runnable
{
	final SdkCore owner;
	final ExitListener listener;
	final int code;

	ExitResultTask(SdkCore owner, ExitListener listener, int code)
	{
		this.owner = owner;
		this.listener = listener;
		this.code = code;
	}

	@Override
	public void run()
	{
		ExitMessage message = new ExitMessage();
		message.mMessageCode = code;
		listener.onExitCallback(message);
	}
}
