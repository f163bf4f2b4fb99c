/*
 * Queued task that tells the service an activity was resumed; the service is fetched from the
 * client only when the task runs, and the call carries the wrapped activity and the inherited
 * timestamp.
 */
package app.analytics;

import android.app.Activity;
import android.os.RemoteException;

import app.common.Checks;
import app.remote.Wrappers;

final class ActivityResumedTask
        extends ServiceTask {
    final Activity activity;
    final ActivityCallbacks callbacks;

    ActivityResumedTask(final ActivityCallbacks callbacks, final Activity activity) {
        super(callbacks.client, true);
        this.callbacks = callbacks;
        this.activity = activity;
    }

    @Override
    final void execute() throws RemoteException {
        Checks.checkNotNull(AnalyticsClient.getService(callbacks.client))
                .onActivityResumed(Wrappers.wrap(activity), timestamp);
    }
}
