package app.remote;

import android.os.Binder;
import android.os.IBinder;

/**
 * Passes an object through a Binder call inside this process: the receiver reads it back from the
 * Binder.
 */
public final class Wrappers {
    public static IBinder wrap(Object object) {
        return new Wrapper(object);
    }

    public static final class Wrapper extends Binder {
        public final Object object;

        Wrapper(Object object) {
            this.object = object;
        }
    }
}
