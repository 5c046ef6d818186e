/*
 * Watches the external images table through JobScheduler, starts the media scan on a change, then
 * arms itself again with the normal delays. It keeps its own JOB_ID, so it and ESMediaContentJob
 * can be pending at the same time.
 */
package com.velvatra.android.scanner.job;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.provider.MediaStore;

import com.velvatra.android.scanner.service.MediaScanStarter;

/**
 * Runs the media scan when photos are added to the media library; immediate schedules the
 * job to fire on the first change without the system's usual delay.
 */
public class ESMediaStoreContentJob extends JobService {
    static final int JOB_ID = 20002;

    public static void schedule(Context context, boolean immediate) {
        JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, new ComponentName(context, ESMediaStoreContentJob.class));
        builder.addTriggerContentUri(new JobInfo.TriggerContentUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS));
        if (immediate) {
            // Zero update and maximum delays let the job run as soon as a change is seen, instead
            // of waiting for changes to settle.
            builder.setTriggerContentUpdateDelay(0);
            builder.setTriggerContentMaxDelay(0);
        }
        context.getSystemService(JobScheduler.class).schedule(builder.build());
    }

    public static void cancel(Context context) {
        context.getSystemService(JobScheduler.class).cancel(JOB_ID);
    }

    public static boolean isScheduled(Context context) {
        return context.getSystemService(JobScheduler.class).getPendingJob(JOB_ID) != null;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        MediaScanStarter.startScan();
        // A content-trigger job runs only once, so it is scheduled again. The repeat uses the
        // default delays even when the first run was immediate.
        schedule(this, false);
        // Returning false tells the system the work is done; startScan is left to run on its own.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
