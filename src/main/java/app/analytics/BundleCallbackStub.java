/*
 * Receives one Binder call with code FIRST_CALL_TRANSACTION, checks the interface token, reads one
 * Bundle and hands it to onResult, which subclasses implement.
 */
package app.analytics;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

/** The receiving end of the service's answer: a transaction carrying one Bundle. */
public abstract class BundleCallbackStub extends Binder {
    static final String DESCRIPTOR = "app.analytics.BundleCallback";

    public abstract void onResult(Bundle bundle);

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Any other code gets Binder's default handling.
        if (code != FIRST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        // The Bundle is read with this class's class loader.
        onResult(data.readBundle(getClass().getClassLoader()));
        reply.writeNoException();
        return true;
    }
}
