/*
 * Runs doInBackground on an executor thread and delivers progress and the final result to a
 * Handler on a chosen Looper, the main Looper by default. A WorkerCallable carries the parameters
 * into a FutureTask. The callable posts the result in its finally block, and the FutureTask's
 * done() posts null only if the callable never started. A task that runs or is cancelled therefore
 * gets exactly one result message. MainHandler passes that result to finish, which calls
 * onCancelled or onPostExecute depending on the cancelled flag. It passes progress to
 * onProgressUpdate. By default tasks run one at a time through SerialExecutor, which feeds
 * THREAD_POOL_EXECUTOR.
 */
package com.dralevan.coinarbitrages;

import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import androidx.annotation.Nullable;

import java.util.ArrayDeque;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

// AsyncTask-like task: runs work on a background executor and posts progress and results to a Looper
public abstract class BackgroundTask<Params, Progress, Result> {
    private static final String LOG_TAG = "AsyncTask";

    private static final int CORE_POOL_SIZE = 1;
    private static final int MAXIMUM_POOL_SIZE = 20;
    private static final int BACKUP_POOL_SIZE = 5;
    private static final int KEEP_ALIVE_SECONDS = 3;

    private static ThreadPoolExecutor backupExecutor;
    private static LinkedBlockingQueue<Runnable> backupQueue;

    private static final int MESSAGE_POST_RESULT = 1;
    private static final int MESSAGE_POST_PROGRESS = 2;

    private static MainHandler sHandler;

    /**
     * Both pools use this factory, so thread numbers continue across them starting from 1.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger threadCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + threadCount.getAndIncrement());
        }
    };

    private static final RejectedExecutionHandler rejectionHandler = new RejectedExecutionHandler() {
        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
            Log.w(LOG_TAG, "Exceeded ThreadPoolExecutor pool size");

            // As a last ditch fallback, run it on an executor with an unbounded queue.
            // Create this executor lazily.
            synchronized (this) {
                // The backup pool is built on the first rejection and then reused. The check runs
                // under a lock on rejectionHandler, so only one pool is created.
                if (backupExecutor == null) {
                    backupQueue = new LinkedBlockingQueue<Runnable>();
                    backupExecutor = new ThreadPoolExecutor(
                            BACKUP_POOL_SIZE, BACKUP_POOL_SIZE,
                            KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                            backupQueue, sThreadFactory);
                    // Because core threads may time out, all 5 backup threads can exit after 3
                    // idle seconds.
                    backupExecutor.allowCoreThreadTimeOut(true);
                }
            }
            // backupQueue has no fixed bound, so work waits here once all 5 backup threads are
            // busy.
            backupExecutor.execute(r);
        }
    };

    /**
     * The pool has 1 core thread and at most 20 threads, and idle extra threads exit after 3
     * seconds. A SynchronousQueue holds nothing, so a submission made while 20 threads are busy is
     * rejected and goes to rejectionHandler.
     */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS,
            TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(),
            sThreadFactory);
    static {
        ((ThreadPoolExecutor) THREAD_POOL_EXECUTOR).setRejectedExecutionHandler(rejectionHandler);
    }

    /**
     * Runs submitted runnables one at a time, in submission order.
     */
    public static final Executor SERIAL_EXECUTOR = new SerialExecutor();

    /**
     * By default, both execute methods run tasks one at a time in submission order, until
     * setDefaultExecutor changes it.
     */
    private static volatile Executor sDefaultExecutor = SERIAL_EXECUTOR;

    /**
     * These are created once in the constructor. The FutureTask wraps worker, so running future
     * invokes worker.call().
     */
    private final WorkerCallable<Params, Result> worker;
    private final FutureTask<Result> future;
    private final Handler handler;

    /**
     * The status is volatile because getStatus may read it from a different thread than the one
     * that sets it.
     */
    private volatile Status status = Status.PENDING;

    /**
     * cancelled is set by cancel() or by a throw from doInBackground. taskInvoked records that
     * call() started, which decides whether done() must still post a result.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean();
    private final AtomicBoolean taskInvoked = new AtomicBoolean();

    public enum Status {
        PENDING,
        RUNNING,
        FINISHED,
    }

    public BackgroundTask() {
        this((Looper) null);
    }

    public BackgroundTask(@Nullable Looper callbackLooper) {
        // A null Looper and the main Looper share one lazily created static handler. Any other
        // Looper gets its own MainHandler.
        handler = callbackLooper == null || callbackLooper == Looper.getMainLooper()
                ? getMainHandler()
                : new MainHandler(callbackLooper);

        worker = new WorkerCallable<Params, Result>() {
            public Result call() throws Exception {
                // This is set before any work starts, so done() sees that call() ran and does not
                // post a second result.
                taskInvoked.set(true);

                Result result = null;
                try {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                    result = doInBackground(parameters);
                    Binder.flushPendingCommands();
                } catch (Throwable tr) {
                    // Any throw marks the task cancelled, so finish calls onCancelled instead of
                    // onPostExecute.
                    cancelled.set(true);
                    throw tr;
                } finally {
                    // The finally block runs on both success and failure, so a null result is
                    // still posted when doInBackground throws.
                    postResult(result);
                }
                return result;
            }
        };

        future = new FutureTask<Result>(worker) {
            @Override
            protected void done() {
                try {
                    // get() does not block here because done() runs only after the future
                    // completes. After a normal run, postResultIfNotInvoked skips posting because
                    // call() already posted.
                    postResultIfNotInvoked(get());
                } catch (InterruptedException e) {
                    Log.w(LOG_TAG, e);
                } catch (ExecutionException e) {
                    // This rethrows the cause of a doInBackground failure as a RuntimeException
                    // on the worker thread.
                    throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
                } catch (CancellationException e) {
                    // Reached when the task was cancelled before call() started. Posting null
                    // still lets finish run and reach onCancelled.
                    postResultIfNotInvoked(null);
                }
            }
        };
    }

    public BackgroundTask(@Nullable Handler callbackHandler) {
        // Only the handler's Looper is kept. Messages go to a MainHandler on that Looper, or to
        // the shared one for the main Looper, and not to callbackHandler itself.
        this(callbackHandler != null ? callbackHandler.getLooper() : null);
    }

    /**
     * Pairs a task with its payload. The varargs array passes progress values through as they are
     * and wraps a single result in a one-element array.
     */
    private static class TaskResult<Data> {
        final BackgroundTask task;
        final Data[] data;

        TaskResult(BackgroundTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    private abstract static class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] parameters;
    }

    /**
     * The message is queued to the handler's Looper, so finish runs on that thread, not on the
     * worker thread.
     */
    private Result postResult(Result result) {
        @SuppressWarnings("unchecked")
        Message message = getHandler().obtainMessage(MESSAGE_POST_RESULT,
                new TaskResult<>(this, result));
        message.sendToTarget();
        return result;
    }

    private void postResultIfNotInvoked(Result result) {
        if (!taskInvoked.get()) {
            postResult(result);
        }
    }

    protected abstract Result doInBackground(Params... parameters);

    /**
     * Changes the executor that both execute methods use, for later calls only.
     */
    public static void setDefaultExecutor(Executor exec) {
        sDefaultExecutor = exec;
    }

    protected void onPreExecute() {
    }

    /**
     * Runs a plain Runnable on the default executor. No task lifecycle or callbacks are involved.
     */
    public static void execute(Runnable runnable) {
        sDefaultExecutor.execute(runnable);
    }

    private void finish(Result result) {
        // This is true after cancel() or after doInBackground threw.
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        // Status becomes FINISHED only after the callback returns, so getStatus still reports
        // RUNNING inside onPostExecute or onCancelled.
        status = Status.FINISHED;
    }

    private Handler getHandler() {
        return handler;
    }

    private static Handler getMainHandler() {
        synchronized (BackgroundTask.class) {
            if (sHandler == null) {
                sHandler = new MainHandler(Looper.getMainLooper());
            }
            return sHandler;
        }
    }

    protected void onPostExecute(Result result) {
    }

    /**
     * Progress is dropped once the task is cancelled. Otherwise the values reach onProgressUpdate
     * later, on the handler's thread.
     */
    protected final void publishProgress(Progress... values) {
        if (!isCancelled()) {
            @SuppressWarnings("unchecked")
            Message message = getHandler().obtainMessage(MESSAGE_POST_PROGRESS,
                    new TaskResult<>(this, values));
            message.sendToTarget();
        }
    }

    protected void onProgressUpdate(Progress... values) {
    }

    /**
     * The flag is set before the future is cancelled, and it stays set even when future.cancel
     * returns false because the task has already completed.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    protected void onCancelled(Result result) {
        onCancelled();
    }

    protected void onCancelled() {
    }

    public final BackgroundTask<Params, Progress, Result> execute(Params... parameters) {
        return executeOnExecutor(sDefaultExecutor, parameters);
    }

    public final BackgroundTask<Params, Progress, Result> executeOnExecutor(Executor exec,
                                                                             Params... params) {
        // For example, a second execute on a running task throws "already running", and one after
        // finish throws "already executed".
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
            }
        }

        status = Status.RUNNING;

        // onPreExecute runs on the caller's thread, before the task is submitted.
        onPreExecute();

        // The parameters are set before exec.execute. Executor submission makes them visible to
        // the worker thread.
        worker.parameters = params;
        exec.execute(future);

        return this;
    }

    /**
     * This blocks the caller until the task completes. It throws CancellationException if the task
     * was cancelled.
     */
    public final Result get() throws InterruptedException, ExecutionException {
        return future.get();
    }

    public final Result get(long timeout, TimeUnit unit) throws InterruptedException,
            ExecutionException, TimeoutException {
        return future.get(timeout, unit);
    }

    public final Status getStatus() {
        return status;
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    @SuppressWarnings({"unchecked", "RawUseOfParameterizedType"})
    private static class MainHandler extends Handler {
        public MainHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            TaskResult result = (TaskResult) msg.obj;
            // MESSAGE_POST_RESULT carries a one-element array, and MESSAGE_POST_PROGRESS carries
            // the progress values array.
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    // There is only one result
                    result.task.finish(result.data[0]);
                    break;
                case MESSAGE_POST_PROGRESS:
                    result.task.onProgressUpdate(result.data);
                    break;
            }
        }
    }

    /**
     * Commands are wrapped and queued here, and only one is active at a time. Each wrapper's
     * finally block hands the next command to THREAD_POOL_EXECUTOR, so commands run in order even
     * though the pool has many threads.
     */
    private static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
        Runnable active;

        protected synchronized void scheduleNext() {
            // When the queue is empty, active becomes null, which lets the next execute start the
            // chain at once.
            if ((active = tasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(active);
            }
        }

        public synchronized void execute(final Runnable command) {
            tasks.offer(() -> {
                try {
                    command.run();
                } finally {
                    scheduleNext();
                }
            });
            // The chain starts here only when nothing is active. Otherwise the running command's
            // finally block picks up this one.
            if (active == null) {
                scheduleNext();
            }
        }
    }
}
