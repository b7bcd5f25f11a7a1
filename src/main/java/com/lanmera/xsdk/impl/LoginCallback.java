/*
 * Turns the server's login reply into session state: a login_res object fills the SdkCore uid,
 * account name and token, then success (code 0) is posted and the heartbeat starts; no login_res
 * or a failed request posts code 1.
 */
package com.lanmera.xsdk.impl;

import org.json.JSONObject;

class LoginCallback implements ResultCallback
{
	final LoginObserver owner;

	LoginCallback(LoginObserver owner)
	{
		this.owner = owner;
	}

	@Override
	public void onResult(int err, JSONObject json)
	{
		JSONObject login_res = json.optJSONObject("login_res");
		// The err argument is not checked; only the presence of login_res decides success.
		if (login_res != null)
		{
			owner.owner.loginUin = login_res.optString("uid");
			owner.owner.accountName = login_res.optString("username");
			owner.owner.loginToken = login_res.optString("access_token");
			SdkCore.dispatchLogin(owner.owner, owner.listener, 0);
			
			owner.owner.startHeartBeat();
		}
		else
		{
			SdkCore.dispatchLogin(owner.owner, owner.listener, 1);
		}
	}

	@Override
	public void onError()
	{
		SdkCore.dispatchLogin(owner.owner, owner.listener, 1);
	}
}
