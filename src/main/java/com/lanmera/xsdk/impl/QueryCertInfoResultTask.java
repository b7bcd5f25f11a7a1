/*
 * Runnable that hands a ready message and cert info to the query listener when run. Unlike the
 * code-only result tasks, it stores the two objects and builds nothing itself.
 */
package com.lanmera.xsdk.impl;

import com.lanmera.xsdk.QueryCertInfo;
import com.lanmera.xsdk.QueryCertInfoListener;
import com.lanmera.xsdk.QueryCertInfoMessage;

class QueryCertInfoResultTask implements Runnable
{
	final SdkCore owner;
	final QueryCertInfoListener listener;
	final QueryCertInfoMessage message;
	final QueryCertInfo info;

	QueryCertInfoResultTask(SdkCore owner, QueryCertInfoListener listener, QueryCertInfoMessage message, QueryCertInfo info)
	{
		this.owner = owner;
		this.listener = listener;
		this.message = message;
		this.info = info;
	}

	@Override
	public void run()
	{
		listener.onQueryCertInfoCallback(message, info);
	}
}
