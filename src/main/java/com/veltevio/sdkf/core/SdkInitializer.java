/*
 * Sets up a crash-reporting SDK. doInit validates the context and key, stores them in SdkState,
 * installs a default uncaught-exception handler and submits an InitTask to TaskManager; a static
 * flag makes later calls return early. The setters write the channel and app version into
 * SdkState. sendSession and startDataFlush act only in the main process: sendSession initializes
 * SdkState itself on its first call, while startDataFlush needs SdkState already initialized.
 */
package com.veltevio.sdkf.core;

import android.content.Context;
import com.veltevio.sdkf.aa.SessionManager;
import com.veltevio.sdkf.ab.DeviceUtils;
import com.veltevio.sdkf.ab.TaskManager;
import com.veltevio.sdkf.u.CrashHandler;
import com.veltevio.sdkf.x.Logger;

/**
 * SDK 初始化相关
 */
public final class SdkInitializer {
    /**
     * Set only at the end of a successful doInit; once true, doInit returns true without repeating
     * setup.
     */
    private static boolean initialized;
    /**
     * Separate from initialized, so sendSession runs its own SdkState.initialize at most once.
     */
    private static boolean sdkStarted;
    public static SessionTracker sessionTracker;
    public static boolean enabled;

    public static void init(Context context, String appKey) {
        if (context == null) {
            Logger.warn("Context is null!");
            return;
        }

        if (appKey == null) {
            Logger.warn("appKey is null!");
            return;
        }

        // appId is always null on this path.
        doInit(context, appKey, null);
    }

    private static boolean doInit(Context context, String appKey, String appId) {
        if (context == null) {
            Logger.warn("[Init] Context is null!");
            return false;
        }

        // Only a key of exactly 8 characters passes; a 10-character key throws
        // IllegalArgumentException rather than returning false as a null context does.
        if (appKey == null || appKey.length() != 8 || appKey.length() > 14) {
            throw new IllegalArgumentException("[Init] Your API Key is invalid!");
        }

        // Runs after key validation, so a bad key still throws when already initialized.
        if (initialized) {
            Logger.warn("[Init] Crasheye has already inited...");
            return true;
        }

        Logger.info("[Init] Crasheye SDK Version: 2.2.5");
        Logger.info("[Init] Crasheye SDK AppKey: " + appKey);

        // Stored before SdkState.initialize, so these values stay set even if it fails and
        // initialized stays false, allowing a later retry.
        SdkState.appKey = appKey;
        SdkState.initTime = System.currentTimeMillis();

        if (!SdkState.initialize(context)) {
            Logger.error("[Init] Crasheye initialize fail, Could not initialize Crasheye!");
            return false;
        }

        Logger.info("[Init] Device UUID: " + SdkState.deviceUuid);

        registerExceptionHandler();

        InitTask initTask = new InitTask(context);
        TaskManager.getInstance().submit(initTask);

        Logger.info("[Init] Crasheye SDK init success!");
        // Set last, so any earlier return leaves it false.
        initialized = true;
        return true;
    }

    public static void setChannelId(String channelId) {
        Logger.info("[Setting] ChannelID: " + channelId);

        if (channelId == null) {
            Logger.error("Set channel id is null!");
            return;
        }

        SdkState.channelId = channelId;
    }

    public static void setAppVersion(String appVersion) {
        Logger.info("[Setting] AppVersion: " + appVersion);

        if (appVersion == null) {
            // A null version becomes "NA", whereas setChannelId keeps the previous value on null.
            SdkState.appVersion = "NA";
            return;
        }

        SdkState.appVersion = appVersion;
    }

    public static void sendSession(Context context) {
        if (context == null) {
            Logger.warn("Context is null!");
            return;
        }

        if (!sdkStarted) {
            // Set before initialize, so a failing initialize is not retried here.
            sdkStarted = true;
            SdkState.initialize(context);
        }

        if (!DeviceUtils.isSupported(context)) {
            return;
        }

        if (!DeviceUtils.isMainProcess(context)) {
            Logger.warn("[Init] is running in service, don't send session to server.");
            return;
        }

        SessionManager.getInstance().startSession(context);
    }

    public static void startDataFlush() {
        if (!SdkState.isInitialized()) {
            return;
        }

        if (!DeviceUtils.isMainProcess(SdkState.appContext)) {
            Logger.info("[Init] is running in service, don't start data flusher send.");
            return;
        }

        new DataFlusher().flush();
    }

    /**
     * 注册异常处理器
     */
    private static void registerExceptionHandler() {
        Logger.info("[Handler] Registering the Java exception handler");

        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();

        // Skipping an existing CrashHandler avoids wrapping one inside another on repeated
        // registration; any other handler is passed to the new one's constructor.
        if (!(current instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(current));
        }
    }

    public static final String getDeviceUuid() {
        // Both null and empty UUIDs report "NA".
        if (SdkState.deviceUuid == null || SdkState.deviceUuid.length() <= 0) {
            return "NA";
        }
        return SdkState.deviceUuid;
    }
}
