/*
 * Real-name state that QueryCertInfoObserver copies from the GP layer's cert info.
 */
package com.lanmera.xsdk;

public class QueryCertInfo
{
	public boolean mHasCertified;

	public int mAge;
}
