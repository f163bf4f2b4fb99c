/*
 * Turns each lifecycle call into one Binder transaction on the binder given to the constructor,
 * picking the transaction code for that step. obtainParcel and transact are inherited from
 * AbstractBinderProxy, which receives the binder and DESCRIPTOR. The call is written in the order
 * the service reads it back, so any change in write order must match on the receiving side.
 */
package app.analytics;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Writes each call into a Parcel: the interface token, the activity binder, the saved state or the
 * callback binder, then the time.
 */
final class AnalyticsServiceProxy extends AbstractBinderProxy implements AnalyticsService {
    /**
     * Interface token handed to the base class; per the class comment, it leads every Parcel.
     */
    static final String DESCRIPTOR = "app.analytics.AnalyticsService";
    /**
     * Codes run consecutively in lifecycle order from FIRST_CALL_TRANSACTION, so CREATED is
     * FIRST_CALL_TRANSACTION and SAVE_STATE is FIRST_CALL_TRANSACTION + 6; the receiver must
     * number them the same way.
     */
    static final int CREATED = IBinder.FIRST_CALL_TRANSACTION;
    static final int STARTED = CREATED + 1;
    static final int RESUMED = CREATED + 2;
    static final int PAUSED = CREATED + 3;
    static final int STOPPED = CREATED + 4;
    static final int DESTROYED = CREATED + 5;
    static final int SAVE_STATE = CREATED + 6;

    AnalyticsServiceProxy(IBinder binder) {
        super(binder, DESCRIPTOR);
    }

    @Override
    public void onActivityCreated(IBinder activity, Bundle savedState, long timestamp) throws RemoteException {
        Parcel data = obtainParcel();
        data.writeStrongBinder(activity);
        // writeBundle also accepts null, so a first creation without saved state still sends the
        // same three values.
        data.writeBundle(savedState);
        data.writeLong(timestamp);
        transact(CREATED, data);
    }

    @Override
    public void onActivityStarted(IBinder activity, long timestamp) throws RemoteException {
        report(STARTED, activity, timestamp);
    }

    @Override
    public void onActivityResumed(IBinder activity, long timestamp) throws RemoteException {
        report(RESUMED, activity, timestamp);
    }

    @Override
    public void onActivityPaused(IBinder activity, long timestamp) throws RemoteException {
        report(PAUSED, activity, timestamp);
    }

    @Override
    public void onActivityStopped(IBinder activity, long timestamp) throws RemoteException {
        report(STOPPED, activity, timestamp);
    }

    @Override
    public void onActivityDestroyed(IBinder activity, long timestamp) throws RemoteException {
        report(DESTROYED, activity, timestamp);
    }

    @Override
    public void onActivitySaveInstanceState(IBinder activity, BundleCallbackStub callback, long timestamp)
            throws RemoteException {
        Parcel data = obtainParcel();
        data.writeStrongBinder(activity);
        // The callback goes as a strong binder so the service can call back into
        // BundleCallbackStub.onTransact.
        data.writeStrongBinder(callback);
        data.writeLong(timestamp);
        transact(SAVE_STATE, data);
    }

    /**
     * Shared by the five steps that carry only the activity and the time.
     */
    private void report(int code, IBinder activity, long timestamp) throws RemoteException {
        Parcel data = obtainParcel();
        data.writeStrongBinder(activity);
        data.writeLong(timestamp);
        transact(code, data);
    }
}
