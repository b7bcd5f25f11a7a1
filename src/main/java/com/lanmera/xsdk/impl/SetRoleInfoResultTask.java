/*
 * Runnable that wraps the stored code in a new SetRoleInfoMessage and calls the role info listener
 * when run. It keeps owner but does not use it in the delivery.
 */
package com.lanmera.xsdk.impl;

import com.lanmera.xsdk.SetRoleInfoListener;
import com.lanmera.xsdk.SetRoleInfoMessage;

class SetRoleInfoResultTask implements Runnable
{
	final SdkCore owner;
	final SetRoleInfoListener listener;
	final int code;

	SetRoleInfoResultTask(SdkCore owner, SetRoleInfoListener listener, int code)
	{
		this.owner = owner;
		this.listener = listener;
		this.code = code;
	}

	@Override
	public void run()
	{
		SetRoleInfoMessage message = new SetRoleInfoMessage();
		message.mMessageCode = code;
		listener.onSetRoleInfoCallback(message);
	}
}
