/*
 * Logs at info level, using the tag XSDK when the given tag is empty.
 */
package com.lanmera.xsdk.impl;

import android.util.Log;

final class LogUtil
{
	static void log(String tag, String msg)
	{
		Log.i(tag.isEmpty() ? "XSDK" : tag, msg);
	}
}
