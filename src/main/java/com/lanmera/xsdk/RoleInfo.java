/*
 * Role data to report. ServerApi.submitRoleInfo posts every field, while RoleInfoJson passes only
 * id, name, level, server and type to GP.
 */
package com.lanmera.xsdk;

public class RoleInfo
{
	public int type;
	public String roleOldName;
	public String roleLevel;
	public String roleId;
	public String roleName;
	public String serverId;
	public String serverName;
	public String roleProfession;
	public String roleGender;
	public String roleVip;
	public String roleBalance;
	public String roleFightValue;
	public String rolePartyName;
}
