package com.veltevio.sdkf.ab;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One background worker thread for the SDK's work.
 */
public final class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "sdkf-worker");
            t.setDaemon(true);
            return t;
        }
    });

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public void submit(Runnable task) {
        worker.execute(task);
    }
}
