/*
 * Robolectric tests of the analytics client. A new client is made for each test, and its service
 * is cast to the binder, which records every call. The tests open, stop and destroy empty
 * activities, or save their state. They check which calls reach the service, in what order and at
 * what times, and what saved state goes in and comes back. Before checking anything, each test
 * waits for the client's task queue to run empty.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsClientTest {
    /**
     * An empty activity, so every lifecycle call the service records comes from the framework
     * alone.
     */
    public static class Screen extends Activity {
    }

    private AnalyticsClient client;
    private AnalyticsServiceBinder service;

    @Before
    public void startClient() {
        client = new AnalyticsClient(RuntimeEnvironment.getApplication());
        service = (AnalyticsServiceBinder) AnalyticsClient.getService(client).asBinder();
    }

    /**
     * Adds a task that does nothing and waits up to 5 seconds for it to run. When the queue runs
     * tasks in turn, this means every call queued before it has been handled.
     */
    private void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AnalyticsClient.enqueue(client, new ServiceTask(client, true) {
            @Override
            void execute() {
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void screensOpenedAndLeftReachTheServiceInOrder() throws Exception {
        long before = System.currentTimeMillis();
        ActivityController<Screen> first = Robolectric.buildActivity(Screen.class).setup().pause().stop();
        ActivityController<Screen> second = Robolectric.buildActivity(Screen.class).setup().pause().stop().destroy();
        first.destroy();
        drain();
        List<String> seen = new ArrayList<>();
        long last = before;
        for (AnalyticsServiceBinder.Call call : service.calls) {
            // Each call is labelled with the screen it came from. A call from any other activity
            // gets "?", and then the list check fails.
            seen.add(call.name + (call.activity == first.get() ? " 1" : call.activity == second.get() ? " 2" : " ?"));
            assertTrue(call.time >= last);
            last = call.time;
        }
        assertTrue(last <= System.currentTimeMillis());
        assertEquals(Arrays.asList("created 1", "started 1", "resumed 1", "paused 1", "stopped 1",
                "created 2", "started 2", "resumed 2", "paused 2", "stopped 2", "destroyed 2", "destroyed 1"), seen);
        // A screen created with no saved state passes null at its created call.
        assertNull(service.calls.get(0).state);
    }

    @Test
    public void savedStatePassesOnOnlyItsScreenEntryAtCreateAndGetsTheServiceAnswer() throws Exception {
        Bundle entry = new Bundle();
        entry.putString("name", "earlier");
        Bundle saved = new Bundle();
        saved.putBundle(AnalyticsServiceBinder.SCREEN_SERVICE, entry);
        saved.putInt("level", 2);
        ActivityController<Screen> screen = Robolectric.buildActivity(Screen.class).setup(saved);
        drain();
        Bundle passed = service.calls.get(0).state;
        assertEquals(Collections.singleton(AnalyticsServiceBinder.SCREEN_SERVICE), passed.keySet());
        assertEquals("earlier", passed.getBundle(AnalyticsServiceBinder.SCREEN_SERVICE).getString("name"));

        screen.saveInstanceState(new Bundle()); // the first answer loads classes, which can take the 50 ms
        Bundle out = new Bundle();
        screen.saveInstanceState(out);
        assertEquals(Screen.class.getName(), out.getBundle(AnalyticsServiceBinder.SCREEN_SERVICE).getString("name"));
    }

    @Test
    public void nothingIsSavedWhenTheServiceDoesNotAnswerIn50Ms() throws Exception {
        // A task that waits on a semaphore with no permits holds up the queue. The save therefore
        // gets no answer from the service in time.
        ActivityController<Screen> screen = Robolectric.buildActivity(Screen.class).setup();
        Semaphore busy = new Semaphore(0);
        AnalyticsClient.enqueue(client, new ServiceTask(client, true) {
            @Override
            void execute() {
                busy.acquireUninterruptibly();
            }
        });
        Bundle saved = new Bundle();
        screen.saveInstanceState(saved);
        busy.release();
        drain();
        assertFalse(saved.containsKey(AnalyticsServiceBinder.SCREEN_SERVICE));
        // The save still reaches the service once the queue is freed, as its last call, even
        // though nothing was written into the bundle.
        assertEquals("saveState", service.calls.get(service.calls.size() - 1).name);
    }
}
