package app.analytics;

import android.app.Application;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reports every activity's lifecycle to the analytics service: the callbacks queue one task per
 * step, and one worker thread runs them in order.
 */
public final class AnalyticsClient {
    private static AnalyticsClient started;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final AnalyticsService service = new AnalyticsServiceProxy(new AnalyticsServiceBinder());

    AnalyticsClient(Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityCallbacks(this));
    }

    /** Once per process: a later call (the launcher created again) registers nothing more. */
    public static synchronized void start(Application application) {
        if (started == null) {
            started = new AnalyticsClient(application);
        }
    }

    static void enqueue(AnalyticsClient client, ServiceTask task) {
        client.worker.execute(task);
    }

    static AnalyticsService getService(AnalyticsClient client) {
        return client.service;
    }
}
