/*
 * Carries one exit result code, which ExitResultTask fills from its stored code.
 */
package com.lanmera.xsdk;

public class ExitMessage
{
	public int mMessageCode;
}
