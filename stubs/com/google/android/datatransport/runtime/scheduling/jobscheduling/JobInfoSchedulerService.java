// Stand-in for datatransport's job service: a started job's work is done at once and the job is
// finished, without rescheduling, through TaskRunnable kind 8.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobParameters;
import android.app.job.JobService;

import unnamed.TaskRunnable;

public class JobInfoSchedulerService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        new TaskRunnable(8, this, params).run();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
