/*
 * Second stage of a payment: after the server's order request returns err 0, the PayParam becomes
 * a platform payment whose serial number is the server's third_order_no, and it goes to the
 * platform buy call with a PayObserver; a nonzero err or a failed request posts code 1000 to the
 * pay listener.
 */
package com.lanmera.xsdk.impl;

import com.veltevio.sdk.access.GPSDKGamePayment;
import com.lanmera.xsdk.PayListener;
import com.lanmera.xsdk.PayParam;

import org.json.JSONObject;

class PayResultHandler implements ResultCallback
{
	final SdkCore owner;
	final PayParam param;
	final PayListener listener;

	PayResultHandler(SdkCore owner, PayParam param, PayListener listener)
	{
		this.owner = owner;
		this.param = param;
		this.listener = listener;
	}

	@Override
	public void onResult(int err, JSONObject json)
	{
		if (err == 0)
		{
			GPSDKGamePayment payment = PayParamJson.toPayment(param);
			// Defaults to empty so a reply without third_pay_res still leaves a defined serial
			// number.
			payment.mSerialNumber = "";

			JSONObject third_pay_res = json.optJSONObject("third_pay_res");
			if (third_pay_res != null)
			{
				payment.mSerialNumber = third_pay_res.optString("third_order_no");
			}

			if (owner.api != null)
			{
				owner.api.buy(payment, new PayObserver(this));
			}
		}
		else
		{
			SdkCore.dispatchPay(owner, listener, 1000);
		}
	}

	@Override
	public void onError()
	{
		SdkCore.dispatchPay(owner, listener, 1000);
	}
}
