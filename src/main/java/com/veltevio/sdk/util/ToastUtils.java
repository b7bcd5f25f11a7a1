package com.veltevio.sdk.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts from any thread.
 */
public class ToastUtils {

    /**
     * Shows a short toast with the application context, posted to the main thread.
     */
    public static void show(final String msg) {
        // Posting lets worker threads, such as network callbacks, show a toast. It appears after
        // the main thread's current work.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Uses the application context, so no activity has to be alive.
                Toast.makeText(ApplicationUtils.getApplication(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
