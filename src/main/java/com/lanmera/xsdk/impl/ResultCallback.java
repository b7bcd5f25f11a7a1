package com.lanmera.xsdk.impl;

import org.json.JSONObject;

/**
 * An answer of the XSDK server: err is its result code, 0 = ok; onError when no answer came or
 * it could not be read.
 */
interface ResultCallback
{
	/**
	 * json is never null here; ServerApi only calls this after the reply parsed.
	 */
	void onResult(int err, JSONObject json);

	void onError();
}
