/*
 * Checks that MyWorker, run by WorkManager, finishes in the SUCCEEDED state.
 */
package org.ralteto.de.lobgesangwjg;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MyWorkerTest extends AppTest {

    @Test
    public void workManagerRunsTheWorkerToSuccess() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Runnable::run executes each task on the calling thread. initialize must come before
        // getInstance.
        WorkManager.initialize(context, new Configuration.Builder().setExecutor(Runnable::run).build());
        OneTimeWorkRequest request = OneTimeWorkRequest.from(MyWorker.class);
        WorkManager.getInstance(context).enqueue(request);
        // The state is polled until finished, because the work info arrives through a future.
        waitFor(() -> state(context, request).isFinished());
        assertEquals(WorkInfo.State.SUCCEEDED, state(context, request));
    }

    private static WorkInfo.State state(Context context, OneTimeWorkRequest request) {
        try {
            return WorkManager.getInstance(context).getWorkInfoById(request.getId()).get().getState();
        } catch (Exception e) {
            // Rethrows the checked exceptions of Future.get unchecked, so the lambda given to
            // waitFor can call this method.
            throw new IllegalStateException(e);
        }
    }
}
