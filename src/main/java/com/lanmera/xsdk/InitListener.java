/*
 * Game-side receiver of the init outcome, which InitResultTask delivers as an InitMessage.
 */
package com.lanmera.xsdk;

public interface InitListener
{
	void onInitCallback(InitMessage message);
}
