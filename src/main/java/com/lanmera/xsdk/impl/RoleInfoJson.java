/*
 * Maps a RoleInfo onto a GPSDKPlayerInfo. The id, name, level and server strings go through text,
 * so null becomes empty; type is copied as is, and the other RoleInfo fields are dropped.
 */
package com.lanmera.xsdk.impl;

import com.lanmera.xsdk.RoleInfo;
import com.veltevio.sdk.access.GPSDKPlayerInfo;

final class RoleInfoJson
{
	/** Every field is set, since the GP upload compares them all. */
	static GPSDKPlayerInfo toJson(RoleInfo roleInfo)
	{
		GPSDKPlayerInfo info = new GPSDKPlayerInfo();
		info.mPlayerId = text(roleInfo.roleId);
		info.mPlayerNickName = text(roleInfo.roleName);
		info.mGameLevel = text(roleInfo.roleLevel);
		info.mServerId = text(roleInfo.serverId);
		info.mServerName = text(roleInfo.serverName);
		info.mType = roleInfo.type;
		return info;
	}

	private static String text(String value)
	{
		return value == null ? "" : value;
	}
}
