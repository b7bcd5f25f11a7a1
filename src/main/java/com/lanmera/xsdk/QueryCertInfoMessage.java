/*
 * Carries the cert query's GP error code, which QueryCertInfoObserver sets.
 */
package com.lanmera.xsdk;

public class QueryCertInfoMessage
{
	public int mMessageCode;
}
