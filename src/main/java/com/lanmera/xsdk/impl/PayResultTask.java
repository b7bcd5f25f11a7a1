/*
 * Runnable that wraps the stored code in a new PayMessage and calls the pay listener when run.
 * Each run builds its own message object.
 */
package com.lanmera.xsdk.impl;

import com.lanmera.xsdk.PayListener;
import com.lanmera.xsdk.PayMessage;

class PayResultTask implements Runnable
{
	final SdkCore owner;
	final PayListener listener;
	final int code;

	PayResultTask(SdkCore owner, PayListener listener, int code)
	{
		this.owner = owner;
		this.listener = listener;
		this.code = code;
	}

	@Override
	public void run()
	{
		PayMessage message = new PayMessage();
		message.mMessageCode = code;
		listener.onPayCallback(message);
	}
}
