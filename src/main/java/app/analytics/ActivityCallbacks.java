/*
 * Turns each activity lifecycle callback into a task handed to AnalyticsClient.enqueue with the
 * shared client. Only saving instance state also waits, up to 50 milliseconds, for a bundle from
 * the service and merges it into the activity's outgoing state.
 */
package app.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

final class ActivityCallbacks
        implements Application.ActivityLifecycleCallbacks {
    /**
     * Every task reads this through callbacks.client to find the service.
     */
    final AnalyticsClient client;

    ActivityCallbacks(final AnalyticsClient client) {
        this.client = client;
    }

    @Override
    public final void onActivityCreated(final Activity activity, final Bundle bundle) {
        AnalyticsClient.enqueue(client, new ActivityCreatedTask(this, bundle, activity));
    }

    @Override
    public final void onActivityDestroyed(final Activity activity) {
        AnalyticsClient.enqueue(client, new ActivityDestroyedTask(this, activity));
    }

    @Override
    public final void onActivityPaused(final Activity activity) {
        AnalyticsClient.enqueue(client, new ActivityPausedTask(this, activity));
    }

    @Override
    public final void onActivityResumed(final Activity activity) {
        AnalyticsClient.enqueue(client, new ActivityResumedTask(this, activity));
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // A new future for each save keeps the replies to separate saves apart.
        BundleFuture future = new BundleFuture();
        AnalyticsClient.enqueue(client, new ActivitySaveStateTask(this, activity, future));
        // Wait briefly for the service to hand back state to persist
        Bundle inState = future.waitForBundle(50);
        // Null here means no reply arrived in time, the wait was interrupted or the service
        // replied with null; outState is then left as the framework passed it.
        if (inState != null) {
            outState.putAll(inState);
        }
    }

    @Override
    public final void onActivityStarted(final Activity activity) {
        AnalyticsClient.enqueue(client, new ActivityStartedTask(this, activity));
    }

    @Override
    public final void onActivityStopped(final Activity activity) {
        AnalyticsClient.enqueue(client, new ActivityStoppedTask(this, activity));
    }
}
