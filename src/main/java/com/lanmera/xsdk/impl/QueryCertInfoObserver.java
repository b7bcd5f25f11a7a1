/*
 * Copies each GP cert query answer into fresh game-side objects. The error code goes into a
 * QueryCertInfoMessage, and the certified flag and age go into a QueryCertInfo. The owner's
 * postQueryCertInfo then hands both to the listener together.
 */
package com.lanmera.xsdk.impl;

import com.lanmera.xsdk.QueryCertInfo;
import com.lanmera.xsdk.QueryCertInfoListener;
import com.lanmera.xsdk.QueryCertInfoMessage;
import com.veltevio.sdk.access.GPQueryCertInfo;
import com.veltevio.sdk.access.GPQueryCertResult;
import com.veltevio.sdk.access.IGPQueryCertInfoObsv;

class QueryCertInfoObserver implements IGPQueryCertInfoObsv
{
	final SdkCore owner;
	final QueryCertInfoListener listener;

	QueryCertInfoObserver(SdkCore owner, QueryCertInfoListener listener)
	{
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onQueryCertInfoFinish(GPQueryCertResult result, GPQueryCertInfo info)
	{
		QueryCertInfoMessage message = new QueryCertInfoMessage();
		message.mMessageCode = result.mErrCode;
		QueryCertInfo certInfo = new QueryCertInfo();
		// Assumes info is non-null on every answer, error answers included.
		certInfo.mHasCertified = info.mHasCertified;
		certInfo.mAge = info.mAge;
		owner.postQueryCertInfo(listener, message, certInfo);
	}
}
