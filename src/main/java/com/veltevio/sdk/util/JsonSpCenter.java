package com.veltevio.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * Values kept in one JSON object, saved in the application's shared preferences after each
 * change and loaded from there on first use, so they survive a restart.
 */
public class JsonSpCenter {

    private static final String SP_NAME = "gp_json_sp_center";
    private static final String SP_KEY = "json";

    private static JsonSpCenter sInstance;

    private final SharedPreferences mPreferences;
    private JSONObject mJson;

    private JsonSpCenter() {
        // ApplicationUtils.setApplication must have run before the first getInstance.
        mPreferences = ApplicationUtils.getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        try {
            // A stored value that is not valid JSON is replaced by an empty object. The bad value
            // is overwritten on the next put.
            mJson = new JSONObject(mPreferences.getString(SP_KEY, "{}"));
        } catch (Exception e) {
            e.printStackTrace();
            mJson = new JSONObject();
        }
    }

    public static synchronized JsonSpCenter getInstance() {
        if (sInstance == null) {
            sInstance = new JsonSpCenter();
        }
        return sInstance;
    }

    public synchronized boolean contains(String key) {
        return mJson.has(key);
    }

    /**
     * The stored long, 0 when absent.
     */
    public synchronized long getLong(String key) {
        // A key holding a numeric string is parsed, e.g. "42" gives 42.
        return mJson.optLong(key);
    }

    /**
     * The stored string, "" when absent (a null put removes the key), so it is never null.
     */
    public synchronized String getString(String key) {
        // A key holding a long gives its decimal text, e.g. 42 gives "42".
        return mJson.optString(key);
    }

    public synchronized void putLong(String key, long value) {
        try {
            mJson.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The whole object is rewritten on every put.
        save();
    }

    public synchronized void putString(String key, String value) {
        try {
            mJson.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        save();
    }

    private void save() {
        // apply writes to disk in the background; reads in this process see the change at once.
        mPreferences.edit().putString(SP_KEY, mJson.toString()).apply();
    }
}
