/*
 * Carries one init result code, which InitResultTask sets from the code it was given.
 */
package com.lanmera.xsdk;

public class InitMessage
{
	public int mMessageCode;
}
