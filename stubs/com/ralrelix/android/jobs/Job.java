// Stand-in for the beacon SDK's periodic job: once started, runs runJob after each getDelayMillis until stopped.
package com.ralrelix.android.jobs;

import com.ralrelix.android.util.JobScheduler;
import com.ralrelix.android.util.TimeProvider;
import com.ralrelix.internal.LoggerFactory;
import com.ralrelix.logging.Logger;

public abstract class Job implements Runnable {
    private static final Logger logger = LoggerFactory.getLogger(Job.class.getName());

    private final JobScheduler mScheduler;
    private final TimeProvider mTimeProvider;
    private final String mName;
    private boolean mStarted;

    public Job(JobScheduler scheduler, TimeProvider timeProvider, String name) {
        mScheduler = scheduler;
        mTimeProvider = timeProvider;
        mName = name;
    }

    public synchronized void start() {
        mStarted = true;
        scheduleNextRun();
    }

    public synchronized void stop() {
        mStarted = false;
        mScheduler.cancel(this);
    }

    @Override
    public void run() {
        try {
            runJob();
        } catch (Exception e) {
            logger.warn(mName + " failed", e);
        }
        synchronized (this) {
            if (mStarted) {
                scheduleNextRun();
            }
        }
    }

    private void scheduleNextRun() {
        mScheduler.schedule(this, mTimeProvider.currentTimeMillis() + getDelayMillis());
    }

    public abstract void runJob() throws Exception;

    protected abstract long getDelayMillis();
}
