/*
 * Runs on the looper it is given and asks owner for the uin at each beat. Once a single 101 has
 * been sent, the loop renews itself every INTERVAL whatever the server answers; answers are only
 * logged.
 */
package com.lanmera.xsdk.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONObject;

/**
 * Sends one heartbeat to the XSDK server for each message 101, then schedules the next.
 */
class HeartBeatHandler extends Handler
{
	/**
	 * 60000 ms, which is one minute between beats.
	 */
	static final long INTERVAL = 60000L;

	final SdkCore owner;

	HeartBeatHandler(SdkCore owner, Looper looper)
	{
		super(looper);
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (msg.what == 101)
		{
			ServerApi.heartBeat(owner.getLoginUin(), new ResultCallback()
			{
				@Override
				public void onResult(int err, JSONObject json)
				{
					LogUtil.log("", "heartBeat: " + err);
				}

				@Override
				public void onError()
				{
					LogUtil.log("", "heartBeat: no answer");
				}
			});
			// Queued as soon as the request starts rather than on its answer, so a silent or
			// failing server does not stop the loop.
			sendEmptyMessageDelayed(101, INTERVAL);
		}
	}
}
