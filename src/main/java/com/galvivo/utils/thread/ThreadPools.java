package com.galvivo.utils.thread;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's worker threads: background work, and work run after a delay.
 */
public class ThreadPools {

    private static ThreadPools instance;

    private final ThreadPoolExecutor executor;
    private final ScheduledThreadPoolExecutor scheduler;
    /**
     * Delayed tasks that have not run yet. Each entry is a one-element array that holds its task.
     */
    private final List<Runnable[]> delayed = new ArrayList<>();

    private ThreadPools() {
        // At least two workers, even on a single-core device.
        int cores = Math.max(2, Runtime.getRuntime().availableProcessors());
        // Daemon threads: pending background work never keeps the process alive.
        ThreadFactory factory = task -> {
            Thread thread = new Thread(task, "thread-pools");
            thread.setDaemon(true);
            return thread;
        };
        // Core size equals max size, and the queue is unbounded. Extra tasks wait in the queue and
        // are never rejected.
        executor = new ThreadPoolExecutor(cores, cores, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), factory);
        // Idle workers, core ones included, end after 30 seconds.
        executor.allowCoreThreadTimeOut(true);
        // This single thread only waits out delays. The tasks themselves run on the executor.
        scheduler = new ScheduledThreadPoolExecutor(1, factory);
    }

    public static synchronized ThreadPools getInstance() {
        if (instance == null) {
            instance = new ThreadPools();
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    /** Runs the task on a worker thread after delayMillis. */
    public void executeDelayed(Runnable task, long delayMillis) {
        // Each call gets its own slot, so the same task scheduled twice makes two separate
        // entries.
        Runnable[] slot = {task};
        synchronized (delayed) {
            delayed.add(slot);
        }
        scheduler.schedule(() -> {
            synchronized (delayed) {
                // The task runs only if remove() hasn't taken its slot first. The lock keeps
                // removal and start from overlapping.
                if (delayed.remove(slot)) {
                    executor.execute(slot[0]);
                }
            }
        }, delayMillis, TimeUnit.MILLISECONDS);
    }

    /** Drops the task if it is still waiting to run; a running task goes on. */
    public void remove(Runnable task) {
        synchronized (delayed) {
            for (Iterator<Runnable[]> it = delayed.iterator(); it.hasNext(); ) {
                if (it.next()[0] == task) {
                    it.remove();
                }
            }
        }
        // Also drops the task from the executor queue if it is queued but not yet started.
        executor.remove(task);
    }
}
