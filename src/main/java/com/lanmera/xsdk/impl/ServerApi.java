/*
 * init stores the ids and key in static fields that every later post reads; until then, posts
 * carry zero ids and a null key. login is the only call that sets session, and clearSession
 * empties it. Every body is built in post, which adds open_id, channel_id and session before the
 * call's own pairs.
 */
package com.lanmera.xsdk.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanmera.xsdk.PayParam;
import com.lanmera.xsdk.RoleInfo;
import com.veltevio.sdk.https.base.AsyncNetRunner;
import com.veltevio.sdk.https.base.IHttpRequestListener;
import com.veltevio.sdk.util.ApplicationUtils;
import com.veltevio.sdk.util.ManifestUtils;

import org.json.JSONObject;

import java.util.Map;

/**
 * The XSDK server: JSON POSTed to the base URL that the manifest's xsdk_server_url names, signed
 * with the app key. Every answer carries "result", 0 = ok. The login's access token is the
 * session that the later calls carry.
 */
final class ServerApi
{
	/**
	 * Set by init, 0 until then, and sent in every body as open_id.
	 */
	private static int openId;
	private static String appKey;
	private static int channelId;
	/**
	 * Starts empty, so calls made before a login send an empty session.
	 */
	private static String session = "";

	static void init(Context context, int openId, String appKey, int channelId, ResultCallback callback)
	{
		ServerApi.openId = openId;
		ServerApi.appKey = appKey;
		ServerApi.channelId = channelId;

		// The fields above are assigned before this post because post reads them when building the
		// body.
		post("init", callback, "package", context.getPackageName(),
				"version", ApplicationUtils.getAppVersionName(context));
	}

	@SuppressWarnings("rawtypes")
	static void login(Context context, String uin, String accountName, String token, Map ext, final ResultCallback callback)
	{
		// Wraps the caller's callback so the session is captured before the answer is passed on.
		// The caller therefore sees the new session already in place.
		post("login", new ResultCallback()
		{
			@Override
			public void onResult(int err, JSONObject json)
			{
				// optJSONObject gives null when login_res is absent, which the check covers. A
				// nonzero result keeps the old session.
				JSONObject login_res = json.optJSONObject("login_res");
				if (err == 0 && login_res != null)
				{
					// optString gives an empty string when access_token is missing, so such an
					// answer empties the session.
					session = login_res.optString("access_token");
				}
				// Called for every parsed answer, success or not, after any session update.
				callback.onResult(err, json);
			}

			@Override
			public void onError()
			{
				callback.onError();
			}
		}, "uin", uin, "username", accountName, "token", token, "ext", ext == null ? null : new JSONObject(ext));
	}

	static void pay(Activity activity, PayParam param, ResultCallback callback)
	{
		// The float price and rate and the int count go in as JSON numbers. activity is not part
		// of the body.
		post("order", callback, "order_id", param.orderId, "product_id", param.productId,
				"product_name", param.productName, "product_desc", param.productDesc,
				"price", param.singlePrice, "count", param.count, "rate", param.rate, "ext", param.ext,
				"role_id", param.roleId, "role_name", param.roleName, "role_level", param.roleLevel,
				"server_id", param.serverId, "server_name", param.serverName);
	}

	static void submitRoleInfo(Context context, RoleInfo roleInfo, ResultCallback callback)
	{
		// Every RoleInfo field is passed, including those that RoleInfoJson leaves out of the GP
		// upload.
		post("role", callback, "type", roleInfo.type, "role_id", roleInfo.roleId,
				"role_name", roleInfo.roleName, "role_old_name", roleInfo.roleOldName,
				"role_level", roleInfo.roleLevel, "server_id", roleInfo.serverId,
				"server_name", roleInfo.serverName, "profession", roleInfo.roleProfession,
				"gender", roleInfo.roleGender, "vip", roleInfo.roleVip, "balance", roleInfo.roleBalance,
				"fight_value", roleInfo.roleFightValue, "party_name", roleInfo.rolePartyName);
	}

	static void heartBeat(String uin, ResultCallback callback)
	{
		// The uin is sent under the key uid.
		post("heartbeat", callback, "uid", uin);
	}

	static void clearSession()
	{
		// Later posts send an empty session until a successful login sets it again.
		session = "";
	}

	/**
	 * Posts the app's ids, the session and the given name/value pairs.
	 */
	private static void post(String path, final ResultCallback callback, Object... pairs)
	{
		byte[] body;
		try
		{
			// The common fields go in first, so a pair with the same key would overwrite them.
			JSONObject json = new JSONObject();
			json.put("open_id", openId);
			json.put("channel_id", channelId);
			json.put("session", session);
			// pairs alternates key and value, and the keys must be Strings. An odd count throws on
			// the last key, and the catch turns that into onError.
			for (int i = 0; i < pairs.length; i += 2)
			{
				// JSONObject.put with a null value removes the key, so null fields are left out of
				// the body rather than sent as null.
				json.put((String) pairs[i], pairs[i + 1]);
			}
			body = json.toString().getBytes("utf-8");
		}
		catch (Exception e)
		{
			// Any failure while building the body reports onError and sends no request.
			callback.onError();
			return;
		}

		Bundle metaData = ManifestUtils.getManifestMetaData();
		// The path is appended directly to the base, so a base of x/api/ plus login gives
		// x/api/login. Without meta-data, the URL is the bare path.
		String url = (metaData == null ? "" : metaData.getString("xsdk_server_url", "")) + path;
		AsyncNetRunner.getInstance().request(url, body, new IHttpRequestListener()
		{
			@Override
			public void onComplete(byte[] backdata)
			{
				JSONObject json;
				try
				{
					json = new JSONObject(new String(backdata, "utf-8"));
					// getInt throws when result is missing or not a number, so such answers count
					// as no answer rather than as code 0.
					json.getInt("result");
				}
				catch (Exception e)
				{
					LogUtil.log("", "no answer to " + path);
					// Unreadable bytes, non-JSON text and a missing result all end here.
					callback.onError();
					return;
				}
				// optInt returns the value that getInt has just checked.
				callback.onResult(json.optInt("result"), json);
			}
		}, appKey);
	}
}
