/*
 * Declares the lifecycle calls the analytics client sends over Binder. Each carries the activity
 * as a binder and the time of the step, and AnalyticsServiceProxy implements them by writing
 * Parcels.
 */
package app.analytics;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** The analytics service's calls; each activity travels as a Wrappers binder. */
interface AnalyticsService extends IInterface {
    void onActivityCreated(IBinder activity, Bundle savedState, long timestamp) throws RemoteException;

    void onActivityStarted(IBinder activity, long timestamp) throws RemoteException;

    void onActivityResumed(IBinder activity, long timestamp) throws RemoteException;

    void onActivityPaused(IBinder activity, long timestamp) throws RemoteException;

    void onActivityStopped(IBinder activity, long timestamp) throws RemoteException;

    void onActivityDestroyed(IBinder activity, long timestamp) throws RemoteException;

    /**
     * Instead of a saved Bundle, this call passes a callback binder through which the answer
     * Bundle comes back.
     */
    void onActivitySaveInstanceState(IBinder activity, BundleCallbackStub callback, long timestamp)
            throws RemoteException;
}
