package app.analytics;

import android.os.RemoteException;
import android.util.Log;

/**
 * One call to the service, run on the client's worker; timestamp is when the step happened, not
 * when the call runs.
 */
abstract class ServiceTask implements Runnable {
    final long timestamp = System.currentTimeMillis();

    // Every task here passes its own client and true; nothing else reads them.
    ServiceTask(final AnalyticsClient client, final boolean timed) {
    }

    abstract void execute() throws RemoteException;

    @Override
    public final void run() {
        try {
            execute();
        } catch (RemoteException e) {
            Log.w("AM", "Analytics service call failed", e);
        }
    }
}
