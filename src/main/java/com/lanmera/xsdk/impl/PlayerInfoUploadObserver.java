/*
 * Bridges the GP player info upload back to the game: the upload's mResultCode goes, with owner
 * and listener, to SdkCore.dispatchSetRoleInfo.
 */
package com.lanmera.xsdk.impl;

import com.lanmera.xsdk.SetRoleInfoListener;
import com.veltevio.sdk.access.GPUploadPlayerInfoResult;
import com.veltevio.sdk.access.IGPUploadPlayerInfoObsv;

class PlayerInfoUploadObserver implements IGPUploadPlayerInfoObsv
{
	final SdkCore owner;
	final SetRoleInfoListener listener;

	PlayerInfoUploadObserver(SdkCore owner, SetRoleInfoListener listener)
	{
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onUploadFinish(GPUploadPlayerInfoResult result)
	{
		SdkCore.dispatchSetRoleInfo(owner, listener, result.mResultCode);
	}
}
