package com.lanmera.xsdk.impl;

import android.content.Context;
import android.os.Bundle;

import com.lanmera.xsdk.InitListener;
import com.veltevio.sdk.access.GPSDKInitResult;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.util.ManifestUtils;

import org.json.JSONObject;

/**
 * After the XSDK server's init, inits the GP layer with the GP app id and key from the manifest.
 * Codes: 0 ok, 1 no answer (worth a retry), 3 refused by the server, else the GP layer's code.
 */
class InitCallback implements ResultCallback
{
	final SdkCore owner;
	final Context context;
	final InitListener listener;

	InitCallback(SdkCore owner, Context context, InitListener listener)
	{
		this.owner = owner;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void onResult(int err, JSONObject json)
	{
		// Any nonzero server result collapses to 3; the server's own value is not passed on.
		if (err != 0)
		{
			SdkCore.dispatchInit(owner, listener, 3);
			return;
		}

		Bundle metaData = ManifestUtils.getManifestMetaData();
		// A missing gp_app_id or gp_app_key becomes an empty string; the GP init still runs and
		// reports its own code.
		owner.api.initSdk(context, metaData.getString("gp_app_id", ""), metaData.getString("gp_app_key", ""),
				new IGPSDKInitObsv()
				{
					@Override
					public void onInitFinish(GPSDKInitResult result)
					{
						SdkCore.dispatchInit(owner, listener, result.mInitErrCode);
					}
				});
	}

	@Override
	public void onError()
	{
		SdkCore.dispatchInit(owner, listener, 1);
	}
}
