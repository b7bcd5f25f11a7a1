/*
 * Carries one role report result code, which SetRoleInfoResultTask fills from its stored code.
 */
package com.lanmera.xsdk;

public class SetRoleInfoMessage
{
	public int mMessageCode;
}
