/*
 * Gives impl code the application context through ApplicationUtils, with no argument needed.
 */
package com.lanmera.xsdk.impl;

import android.content.Context;

import com.veltevio.sdk.util.ApplicationUtils;

final class AppContext
{
	static Context get()
	{
		return ApplicationUtils.getApplication();
	}
}
