/*
 * Carries one login result code, which LoginResultTask fills from its stored code.
 */
package com.lanmera.xsdk;

public class LoginMessage
{
	public int mMessageCode;
}
