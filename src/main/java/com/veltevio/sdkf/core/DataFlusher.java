package com.veltevio.sdkf.core;

import com.veltevio.sdkf.ab.DeviceUtils;
import com.veltevio.sdkf.ab.TaskManager;
import com.veltevio.sdkf.x.Logger;
import java.io.File;
import java.io.FileInputStream;
import org.json.JSONObject;

/**
 * Sends the saved crash reports to the collector and deletes those it accepted.
 */
public final class DataFlusher {

    public void flush() {
        TaskManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                sendReports();
            }
        });
    }

    private void sendReports() {
        File[] files = SdkState.reportDir(SdkState.appContext).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            try (FileInputStream in = new FileInputStream(file)) {
                JSONObject report = new JSONObject(new String(DeviceUtils.readAll(in), "UTF-8"));
                JSONObject answer = DeviceUtils.post(SdkState.appContext, "report", report);
                if (answer != null && answer.optInt("result", -1) == 0) {
                    file.delete();
                    Logger.info("[Flush] Report sent: " + file.getName());
                } else {
                    Logger.warn("[Flush] Report not accepted: " + file.getName() + " " + answer);
                }
            } catch (Exception e) {
                Logger.error("[Flush] Could not send " + file.getName() + ": " + e);
            }
        }
    }
}
