/*
 * Hands one Bundle from a Binder callback to a waiting thread, both sides guarded by the lock on
 * result; extractValue then reads its "r" entry as a given type.
 */
package app.analytics;

import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

public final class BundleFuture extends BundleCallbackStub {
    private final AtomicReference<Bundle> result = new AtomicReference<>();
    /**
     * Read and written only under the lock on result, so a reply that arrives before waitForBundle
     * makes it skip the wait entirely.
     */
    private boolean replied;

    @Override
    public final void onResult(Bundle bundle) {
        synchronized (result) {
            try {
                result.set(bundle);
                replied = true;
            } finally {
                result.notify();
            }
        }
    }

    /**
     * Returns null for a null bundle or a missing "r" entry; a value of the wrong type is logged
     * and the ClassCastException rethrown.
     */
    public static final Object extractValue(Bundle bundle, Class cls) {
        Object obj = null;
        if (bundle != null) {
            Object obj2 = bundle.get("r");
            if (obj2 != null) {
                try {
                    obj = cls.cast(obj2);
                } catch (ClassCastException e) {
                    Log.w("AM", String.format("Unexpected object type. Expected, Received: %s, %s",
                            cls.getCanonicalName(), obj2.getClass().getCanonicalName()), e);
                    throw e;
                }
            }
        }
        return obj;
    }

    public final String getString(long timeout) {
        return (String) extractValue(waitForBundle(timeout), String.class);
    }

    /**
     * Timeout is in milliseconds, 0 meaning no limit; returns null on interruption or when no
     * reply arrived in time.
     */
    public final Bundle waitForBundle(long timeout) {
        synchronized (result) {
            if (!replied) {
                try {
                    result.wait(timeout);
                } catch (InterruptedException e) {
                    return null;
                }
            }
            return result.get();
        }
    }
}
