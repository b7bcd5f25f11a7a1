package com.lanmera.xsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lanmera.xsdk.impl.SdkCore;
import com.veltevio.sdk.access.GPApiFactory;

public class XSDK
{
	/**
	 * Hands the SDK interface, joined to the GP layer, to the callback on the main thread.
	 */
	public static void getSdkInterface(Activity activity, final Callback<SdkInterface> callback)
	{
		// Posted even when already on the main thread, so the callback never runs inline within
		// this call.
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				callback.onCallBack(SdkCore.getInstance(GPApiFactory.getGPApi()));
			}
		});
	}
}
