/* Stand-in for the analytics service at the far end of AnalyticsServiceProxy (a separate service
 * in a real install, not available here): it decodes each call, records it, and answers save-state
 * with the screen entry it keeps for the activity. */
package app.analytics;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.remote.Wrappers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AnalyticsServiceBinder extends Binder {
    static final String SCREEN_SERVICE = "com.google.app_measurement.screen_service";
    private static final String[] NAMES = {"created", "started", "resumed", "paused", "stopped", "destroyed", "saveState"};

    public static final class Call {
        public final String name;
        public final Object activity;
        public final Bundle state;
        public final long time;

        Call(String name, Object activity, Bundle state, long time) {
            this.name = name;
            this.activity = activity;
            this.state = state;
            this.time = time;
        }
    }

    public final List<Call> calls = Collections.synchronizedList(new ArrayList<>());

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code < AnalyticsServiceProxy.CREATED || code > AnalyticsServiceProxy.SAVE_STATE) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(AnalyticsServiceProxy.DESCRIPTOR);
        Object activity = ((Wrappers.Wrapper) data.readStrongBinder()).object;
        Bundle state = code == AnalyticsServiceProxy.CREATED ? data.readBundle(getClass().getClassLoader()) : null;
        IBinder callback = code == AnalyticsServiceProxy.SAVE_STATE ? data.readStrongBinder() : null;
        long time = data.readLong();
        calls.add(new Call(NAMES[code - AnalyticsServiceProxy.CREATED], activity, state, time));
        if (callback != null) {
            Bundle screen = new Bundle();
            screen.putString("name", activity.getClass().getName());
            screen.putLong("time", time);
            Bundle answer = new Bundle();
            answer.putBundle(SCREEN_SERVICE, screen);
            Parcel out = Parcel.obtain();
            Parcel outReply = Parcel.obtain();
            try {
                out.writeInterfaceToken(BundleCallbackStub.DESCRIPTOR);
                out.writeBundle(answer);
                callback.transact(IBinder.FIRST_CALL_TRANSACTION, out, outReply, 0);
                outReply.readException();
            } finally {
                out.recycle();
                outReply.recycle();
            }
        }
        reply.writeNoException();
        return true;
    }
}
