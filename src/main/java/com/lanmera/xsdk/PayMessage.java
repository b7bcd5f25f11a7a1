/*
 * Carries one payment result code, which PayResultTask fills from its stored code.
 */
package com.lanmera.xsdk;

public class PayMessage
{
	public int mMessageCode;
}
