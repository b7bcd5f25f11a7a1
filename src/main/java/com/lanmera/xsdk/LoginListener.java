/*
 * Game-side receiver of the login outcome, which LoginResultTask delivers as a LoginMessage.
 */
package com.lanmera.xsdk;

public interface LoginListener
{
	void onLoginCallback(LoginMessage message);
}
