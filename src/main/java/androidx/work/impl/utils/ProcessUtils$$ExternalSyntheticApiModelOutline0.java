/*
 * Static helpers that each perform a single platform call: reading an ErrnoException's errno,
 * testing for and casting to ErrnoException, and fetching the application context or reporting job
 * completion for a JobInfoSchedulerService.
 */
package androidx.work.impl.utils;

import android.app.job.JobParameters;
import android.content.Context;
import android.system.ErrnoException;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

public final /* synthetic */ class ProcessUtils$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ int m(ErrnoException obj) {
        return obj.errno;
    }

    public static /* synthetic */ Context m(JobInfoSchedulerService obj) {
        return obj.getApplicationContext();
    }

    /**
     * Throws ClassCastException unless m$2 returned true for the same object.
     */
    public static /* synthetic */ ErrnoException m(Object obj) {
        return (ErrnoException) obj;
    }

    /**
     * Passing true asks the job scheduler to run this job again later.
     */
    public static /* synthetic */ void m(JobInfoSchedulerService obj, JobParameters jobParameters, boolean wantsReschedule) {
        obj.jobFinished(jobParameters, wantsReschedule);
    }

    public static /* synthetic */ boolean m$2(Object obj) {
        return obj instanceof ErrnoException;
    }
}
