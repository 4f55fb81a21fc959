/*
 * Worker that checks whether BeaconService is running and, when it is not, starts it again with a
 * fresh random UUID and no listener, which keeps any listener stored earlier.
 */
package in.ixtazo.bluesense.service;

import android.content.Context;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.UUID;

public class PeriodicWork extends Worker {
    private static final String TAG = PeriodicWork.class.getSimpleName();
    Context context;

    public PeriodicWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    // Restarts the beacon service if it is not running
    @Override
    public ListenableWorker.Result doWork() {
        Log.e(TAG, "PeriodicWork in BackGround");
        boolean isServiceRunning = ServiceTools.isServiceRunning(context.getApplicationContext(), BeaconService.class);
        if (!isServiceRunning) {
            BeaconService.startBroadcast(context, UUID.randomUUID(), null);
        }

        // Success is returned either way, so the job is never retried.
        return ListenableWorker.Result.success();
    }

}
