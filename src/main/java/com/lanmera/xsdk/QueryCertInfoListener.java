/*
 * Receives the cert query's code and state together, delivered by QueryCertInfoResultTask.
 */
package com.lanmera.xsdk;

public interface QueryCertInfoListener
{
	void onQueryCertInfoCallback(QueryCertInfoMessage message, QueryCertInfo info);
}
