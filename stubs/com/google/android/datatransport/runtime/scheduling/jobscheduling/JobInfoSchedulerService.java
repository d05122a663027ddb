// Stand-in for an obfuscated datatransport runtime internal (no SDK here): it only lets the calls that name it compile and run; the job service of the transport scheduler.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobService;

public abstract class JobInfoSchedulerService extends JobService {
}
