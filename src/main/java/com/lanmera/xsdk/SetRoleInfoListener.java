/*
 * Receives the role report outcome, which SetRoleInfoResultTask delivers as a SetRoleInfoMessage.
 */
package com.lanmera.xsdk;

public interface SetRoleInfoListener
{
	void onSetRoleInfoCallback(SetRoleInfoMessage message);
}
