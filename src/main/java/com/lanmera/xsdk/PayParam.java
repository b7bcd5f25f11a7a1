/*
 * Order data for one purchase. PayParamJson copies it into a GP payment without rate or roleLevel,
 * and ServerApi.pay posts every field except activity.
 */
package com.lanmera.xsdk;

import android.app.Activity;

public class PayParam
{
	public String productId;
	public float singlePrice;
	public int count;
	public String orderId;
	public String productName;
	public String productDesc;
	public Activity activity;
	public String ext;
	public String roleId;
	public String roleName;
	public String roleLevel;
	public String serverId;
	public String serverName;
	public float rate;
}
