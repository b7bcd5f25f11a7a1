/*
 * Operations the game calls on the SDK, which XSDK.getSdkInterface hands out. Each asynchronous
 * call answers through its own listener, while isLogin and the three string getters return their
 * values directly.
 */
package com.lanmera.xsdk;

import android.content.Context;

public interface SdkInterface
{
	void initSdk(Context context, InitListener listener);

	boolean isLogin();

	void login(Context context, LoginListener listener);

	void logout();

	void pay(PayParam param, PayListener listener);

	void setRoleInfo(RoleInfo roleInfo, SetRoleInfoListener listener);

	void exit(ExitListener listener);

	void setLoginChangeListener(LoginChangeListener listener);

	void queryCertInfo(QueryCertInfoListener listener);

	void openCertWindow(OpenCertWindowListener listener);

	String getLoginUin();

	String getAccountName();

	String getLoginToken();
}
