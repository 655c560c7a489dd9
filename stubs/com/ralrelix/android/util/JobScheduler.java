// Stand-in for the beacon SDK's job scheduler: runs each job on a background thread at the time it asks for.
package com.ralrelix.android.util;

import com.ralrelix.android.jobs.Job;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class JobScheduler {
    private final TimeProvider mTimeProvider;
    private final Map<Job, ScheduledFuture<?>> mScheduled = new HashMap<>();
    private final ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "JobScheduler");
            thread.setDaemon(true);
            return thread;
        }
    });

    public JobScheduler(TimeProvider timeProvider) {
        mTimeProvider = timeProvider;
    }

    /** Runs the job once at the given time of the time provider; replaces its earlier schedule. */
    public synchronized void schedule(Job job, long runAtMillis) {
        cancel(job);
        long delayMillis = Math.max(0, runAtMillis - mTimeProvider.currentTimeMillis());
        mScheduled.put(job, mExecutor.schedule(job, delayMillis, TimeUnit.MILLISECONDS));
    }

    public synchronized void cancel(Job job) {
        ScheduledFuture<?> future = mScheduled.remove(job);
        if (future != null) {
            future.cancel(false);
        }
    }
}
