/*
 * Game-side receiver of the payment outcome, which PayResultTask delivers as a PayMessage.
 */
package com.lanmera.xsdk;

public interface PayListener
{
	void onPayCallback(PayMessage message);
}
