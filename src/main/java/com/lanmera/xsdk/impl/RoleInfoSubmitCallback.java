/*
 * Answer handler for role reports to the XSDK server. It only logs the result code or the missing
 * answer, and tells the game nothing.
 */
package com.lanmera.xsdk.impl;

import org.json.JSONObject;

class RoleInfoSubmitCallback implements ResultCallback
{
	final SdkCore owner;

	RoleInfoSubmitCallback(SdkCore owner)
	{
		this.owner = owner;
	}

	@Override
	public void onResult(int err, JSONObject json)
	{
		LogUtil.log("", "role report: " + err);
	}

	@Override
	public void onError()
	{
		LogUtil.log("", "role report: no answer");
	}
}
