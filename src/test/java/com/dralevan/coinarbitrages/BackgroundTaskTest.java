/*
 * Robolectric tests of BackgroundTask's threading and lifecycle through Probe, a subclass that
 * logs each callback with the thread it ran on. Probe's work publishes progress 1, counts down
 * started, waits up to ten seconds for go, then publishes 2 and returns its parameter plus "
 * done", so a test can act while the work is parked between the two progress steps. finish idles
 * the main looper until the status is FINISHED, and then the log is compared. The tests cover
 * where callbacks run, a task given its own callback looper, cancellation, and single execution.
 */
package com.dralevan.coinarbitrages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.HandlerThread;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest {
    /** Records where each step runs; the work waits for go after its first progress. */
    static class Probe extends BackgroundTask<String, Integer, String> {
        /**
         * Thread-safe because the worker thread, the main thread and a callback thread all append
         * to it.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();
        /**
         * Counted down after progress 1, so a test knows the work is running before it cancels.
         */
        final CountDownLatch started = new CountDownLatch(1);
        /**
         * Released by the test; until then the work waits after its first progress.
         */
        final CountDownLatch go = new CountDownLatch(1);

        Probe() {
        }

        Probe(Looper callbackLooper) {
            super(callbackLooper);
        }

        private String thread() {
            // Any thread other than the main looper's, a HandlerThread included, is logged as
            // background.
            return Looper.myLooper() == Looper.getMainLooper() ? "main" : "background";
        }

        @Override
        protected void onPreExecute() {
            calls.add("pre " + thread());
        }

        @Override
        protected String doInBackground(String... parameters) {
            calls.add("work " + parameters[0] + " " + thread());
            publishProgress(1);
            started.countDown();
            try {
                // The await result is ignored: after ten seconds without go, the work just carries
                // on.
                go.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                calls.add("interrupted");
            }
            publishProgress(2);
            return parameters[0] + " done";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            calls.add("progress " + values[0] + " " + thread());
        }

        @Override
        protected void onPostExecute(String result) {
            calls.add("result " + result + " " + thread());
        }

        @Override
        protected void onCancelled(String result) {
            calls.add("cancelled " + result + " " + thread());
        }

        /** Idles the main looper until the result or the cancellation has been delivered. */
        Probe finish() throws InterruptedException {
            // At most 200 rounds of 20 ms; it returns without failing, leaving the log assertion
            // to show what was delivered.
            for (int i = 0; i < 200 && getStatus() != Status.FINISHED; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            return this;
        }
    }

    @Test
    public void workRunsInTheBackgroundAndReportsOnTheMainThread() throws Exception {
        Probe task = new Probe();
        task.executeOnExecutor(BackgroundTask.THREAD_POOL_EXECUTOR, "a");
        task.go.countDown();

        // get blocks for the return value of doInBackground, but the callbacks may still be queued
        // on the main looper, hence finish before the log is read.
        assertEquals("a done", task.get());
        assertEquals("[pre main, work a background, progress 1 main, progress 2 main, result a done main]", task.finish().calls.toString());
    }

    @Test
    public void aTaskGivenAnotherLooperReportsOnIt() throws Exception {
        HandlerThread callbacks = new HandlerThread("callbacks");
        callbacks.start();
        Probe task = new Probe(callbacks.getLooper());
        task.executeOnExecutor(BackgroundTask.THREAD_POOL_EXECUTOR, "a");
        task.go.countDown();

        // onPreExecute still runs on the thread that called executeOnExecutor, logged as main;
        // progress and the result go to the given looper's thread.
        assertEquals("[pre main, work a background, progress 1 background, progress 2 background, result a done background]",
                task.finish().calls.toString());
        // Ends the callback thread so it does not outlive the test.
        callbacks.quit();
    }

    /**
     * A task runs once; cancelling a running task drops its later progress and ends it in
     * onCancelled instead of onPostExecute; a task cancelled before it runs does no work.
     */
    @Test
    public void cancelAndRunOnce() throws Exception {
        Probe running = new Probe();
        running.executeOnExecutor(BackgroundTask.THREAD_POOL_EXECUTOR, "a");
        // Waits until progress 1 is published, so the cancel below hits a running task.
        assertTrue(running.started.await(10, TimeUnit.SECONDS));
        // A task that is already running cannot be executed again.
        executeAgainFails(running);
        // cancel(false) does not interrupt, so the work returns "a done" once go is released; that
        // value goes to onCancelled and progress 2 is dropped.
        running.cancel(false);
        running.go.countDown();
        assertEquals("[pre main, work a background, progress 1 main, cancelled a done main]", running.finish().calls.toString());
        executeAgainFails(running);

        Probe cancelled = new Probe();
        // Cancelled before execution: onPreExecute still runs, doInBackground never does, and
        // onCancelled gets null.
        cancelled.cancel(true);
        cancelled.executeOnExecutor(BackgroundTask.THREAD_POOL_EXECUTOR, "b");
        assertEquals("[pre main, cancelled null main]", cancelled.finish().calls.toString());
    }

    private static void executeAgainFails(Probe task) {
        try {
            task.executeOnExecutor(BackgroundTask.THREAD_POOL_EXECUTOR, "again");
            fail();
        } catch (IllegalStateException expected) {
            // a task executes only once
        }
    }
}
