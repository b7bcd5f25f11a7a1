package com.veltevio.sdkf.ab;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background worker thread for the SDK's work.
 */
public final class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "sdkf-worker");
        t.setDaemon(true);
        return t;
    });

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public void submit(Runnable task) {
        worker.execute(task);
    }
}
