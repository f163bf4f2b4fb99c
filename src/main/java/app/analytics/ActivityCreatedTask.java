/*
 * Reports an activity's creation to the service, forwarding from its saved state only the nested
 * Bundle stored under one fixed key and none of the other entries.
 */
package app.analytics;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;

import app.common.Checks;
import app.remote.Wrappers;

final class ActivityCreatedTask
        extends ServiceTask {
    final Bundle savedState;
    final Activity activity;

    ActivityCreatedTask(final ActivityCallbacks callbacks, final Bundle bundle, final Activity activity) {
        super(callbacks.client, true);
        this.callbacks = callbacks;
        savedState = bundle;
        this.activity = activity;
    }

    final ActivityCallbacks callbacks;

    @Override
    final void execute() throws RemoteException {
        // Stays null when there is no saved state; if saved state exists but holds no Bundle under
        // the key, an empty Bundle is sent instead.
        Bundle bundle = null;
        if (savedState != null) {
            bundle = new Bundle();
            if (savedState.containsKey("com.google.app_measurement.screen_service")) {
                Object obj = savedState.get("com.google.app_measurement.screen_service");
                if (obj instanceof Bundle) {
                    bundle.putBundle("com.google.app_measurement.screen_service", (Bundle) obj);
                }
            }
        }
        // The service is looked up when the task runs, not when it was queued.
        Checks.checkNotNull(AnalyticsClient.getService(callbacks.client))
                .onActivityCreated(Wrappers.wrap(activity), bundle, timestamp);
    }
}
