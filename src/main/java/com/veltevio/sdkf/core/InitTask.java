package com.veltevio.sdkf.core;

import android.content.Context;
import com.veltevio.sdkf.x.Logger;
import java.io.File;

/**
 * Init's work off the main thread: makes the report store ready. It sends nothing.
 */
public final class InitTask implements Runnable {
    private final Context context;

    public InitTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        File dir = SdkState.reportDir(context);
        if (!dir.mkdirs() && !dir.isDirectory()) {
            Logger.error("[Init] Could not make the report store: " + dir);
            return;
        }
        Logger.info("[Init] Report store ready: " + dir);
    }
}
