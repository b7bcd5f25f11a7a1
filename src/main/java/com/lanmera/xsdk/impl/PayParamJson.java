/*
 * Copies a PayParam field by field, with no conversion, into a new GPSDKGamePayment for
 * IGPApi.buy. Null strings pass through as null, and rate and roleLevel are not carried over.
 */
package com.lanmera.xsdk.impl;

import com.lanmera.xsdk.PayParam;
import com.veltevio.sdk.access.GPSDKGamePayment;

final class PayParamJson
{
	static GPSDKGamePayment toPayment(PayParam param)
	{
		GPSDKGamePayment payment = new GPSDKGamePayment();
		payment.mSerialNumber = param.orderId;
		payment.mItemId = param.productId;
		payment.mItemName = param.productName;
		payment.mItemPrice = param.singlePrice;
		payment.mItemCount = param.count;
		payment.mPaymentDes = param.productDesc;
		payment.mPlayerId = param.roleId;
		payment.mPlayerNickName = param.roleName;
		payment.mServerId = param.serverId;
		payment.mServerName = param.serverName;
		// ext fills both the reserved slot and the ext slot of the payment.
		payment.mReserved = param.ext;
		payment.mExt = param.ext;
		payment.mCurrentActivity = param.activity;
		return payment;
	}
}
