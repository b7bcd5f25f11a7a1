/*
 * Notified by InnerEventObserver after an SDK-side logout or account switch.
 */
package com.lanmera.xsdk;

public interface LoginChangeListener
{
	void onOnlySdkLogout();
}
