package com.veltevio.sdkf.core;

import android.content.Context;
import android.content.SharedPreferences;
import java.io.File;
import java.util.UUID;

/**
 * SDK 运行状态
 */
public final class SdkState {
    public static String appKey;
    public static long initTime;
    public static String channelId;
    public static String appVersion;
    public static String deviceUuid;
    public static Context appContext;

    /**
     * Keeps the application context and loads the device UUID saved by an earlier run, or makes and
     * saves one; false when the UUID can't be saved.
     */
    public static boolean initialize(Context context) {
        Context app = context.getApplicationContext();
        SharedPreferences prefs = app.getSharedPreferences("sdkf", Context.MODE_PRIVATE);
        String uuid = prefs.getString("device_uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            if (!prefs.edit().putString("device_uuid", uuid).commit()) {
                return false;
            }
        }
        appContext = app;
        deviceUuid = uuid;
        return true;
    }

    public static boolean isInitialized() {
        return appContext != null;
    }

    /** The report store: one file per saved crash report. */
    public static File reportDir(Context context) {
        return new File(context.getFilesDir(), "sdkf_reports");
    }
}
