/*
 * Holds the app's executors: a single-thread disk executor, three-thread network and scheduled
 * pools, and one that posts to the main thread. The injectable no-arg constructor builds these
 * defaults, while the four-argument constructor accepts any executors.
 */
package com.cyrolia.spruchfeder;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AppExecutors {

    private final Executor mainThreadExecutor;
    /**
     * Single-threaded by default, so disk tasks run one at a time in submission order.
     */
    private final Executor diskIoExecutor;
    private final Executor scheduledExecutor;
    private final Executor networkExecutor;


    public AppExecutors(Executor diskIoExecutor, Executor networkExecutor,
                        Executor scheduledExecutor, Executor mainThreadExecutor) {
        this.diskIoExecutor = diskIoExecutor;

        this.networkExecutor = networkExecutor;

        this.mainThreadExecutor = mainThreadExecutor;
        this.scheduledExecutor = scheduledExecutor;

    }

    @Inject
    public AppExecutors() {
        this(Executors.newSingleThreadExecutor(), Executors.newFixedThreadPool(3),
                Executors.newScheduledThreadPool(3), new MainThreadExecutor());
    }

    public Executor getDiskIoExecutor() {
        return diskIoExecutor;
    }

    public Executor getScheduledExecutor() {
        return scheduledExecutor;
    }


    public Executor getMainThreadExecutor() {
        return mainThreadExecutor;
    }

    public static class MainThreadExecutor implements Executor {
        private Handler handler = new Handler(Looper.getMainLooper());


        @Override
        public void execute(Runnable command) {
            // Queues the command on the main looper, so it runs later even when called from the
            // main thread.
            handler.post(command);
        }
    }
}
