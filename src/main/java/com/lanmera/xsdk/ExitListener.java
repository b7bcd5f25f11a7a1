/*
 * Game-side receiver of the exit outcome, which ExitResultTask delivers as an ExitMessage.
 */
package com.lanmera.xsdk;

public interface ExitListener
{
	void onExitCallback(ExitMessage message);
}
