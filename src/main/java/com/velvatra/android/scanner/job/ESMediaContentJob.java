/*
 * Registers a JobScheduler job that fires when any content under the external media store changes.
 * The job starts the media scan and then registers itself again. schedule, cancel and isScheduled
 * all address the job by JOB_ID, so scheduling again replaces the pending job.
 */
package com.velvatra.android.scanner.job;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.velvatra.android.scanner.service.MediaScanStarter;

/**
 * Runs the media scan when the media library reports a change (API 24 and later).
 */
public class ESMediaContentJob extends JobService {
    public static final Uri MEDIA_URI = MediaStore.Files.getContentUri("external");
    /**
     * Must differ from ESMediaStoreContentJob's id, or each job would replace the other.
     */
    static final int JOB_ID = 20001;

    public static void schedule(Context context) {
        JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, new ComponentName(context, ESMediaContentJob.class));
        // FLAG_NOTIFY_FOR_DESCENDANTS also fires for URIs below MEDIA_URI, such as a single file's
        // row.
        builder.addTriggerContentUri(new JobInfo.TriggerContentUri(MEDIA_URI,
                JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS));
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
        // A content trigger fires once: watch again for the next change.
        schedule(this);
        // Returning false marks the job finished at once; the scan is left to run on its own.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks for no retry when the system stops the job.
        return false;
    }
}
