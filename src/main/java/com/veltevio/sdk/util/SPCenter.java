/*
 * Reads and writes strings in one private preferences file of the application; each put is applied
 * asynchronously.
 */
package com.veltevio.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in the application's shared preferences.
 */
public class SPCenter {

    private static final String SP_NAME = "gp_sp_center";

    /**
     * Fetched on each call, so ApplicationUtils.setApplication must have run before any get or
     * put.
     */
    private static SharedPreferences getPreferences() {
        return ApplicationUtils.getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }
}
