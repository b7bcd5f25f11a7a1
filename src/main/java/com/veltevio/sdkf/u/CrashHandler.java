package com.veltevio.sdkf.u;

import com.veltevio.sdkf.core.SdkState;
import com.veltevio.sdkf.x.Logger;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import org.json.JSONObject;

/**
 * Saves a report of an uncaught exception in the report store, then hands it to the previous handler.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            StringWriter stack = new StringWriter();
            ex.printStackTrace(new PrintWriter(stack));
            JSONObject report = new JSONObject();
            report.put("appKey", SdkState.appKey);
            report.put("deviceUuid", SdkState.deviceUuid);
            report.put("appVersion", SdkState.appVersion);
            report.put("channelId", SdkState.channelId);
            report.put("time", System.currentTimeMillis());
            report.put("thread", thread.getName());
            report.put("stack", stack.toString());
            // A crash may come before InitTask made the store.
            File dir = SdkState.reportDir(SdkState.appContext);
            dir.mkdirs();
            File file = File.createTempFile("crash-", ".json", dir);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(report.toString().getBytes("UTF-8"));
            }
            Logger.info("[Handler] Crash report saved: " + file.getName());
        } catch (Exception e) {
            Logger.error("[Handler] Could not save the crash report: " + e);
        }
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
