/*
 * Queued task that asks the service for state to save for the activity, passing the BundleFuture
 * as the callback to reply through; its onResult wakes the thread blocked in
 * onActivitySaveInstanceState.
 */
package app.analytics;

import android.app.Activity;
import android.os.RemoteException;

import app.common.Checks;
import app.remote.Wrappers;

final class ActivitySaveStateTask
        extends ServiceTask {
    final Activity activity;
    final ActivityCallbacks callbacks;
    /**
     * The same object the waiting callback thread holds.
     */
    final BundleFuture result;

    ActivitySaveStateTask(final ActivityCallbacks callbacks, final Activity activity, final BundleFuture result) {
        super(callbacks.client, true);
        this.callbacks = callbacks;
        this.activity = activity;
        this.result = result;
    }

    @Override
    final void execute() throws RemoteException {
        Checks.checkNotNull(AnalyticsClient.getService(callbacks.client))
                .onActivitySaveInstanceState(Wrappers.wrap(activity), result, timestamp);
    }
}
