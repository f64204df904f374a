/*
 * Caps how many of its tasks run at once on an underlying TaskDispatcher. Each dispatch queues the
 * task and, if a worker slot is free, claims it and sends a Worker to the underlying dispatcher.
 * The Worker drains the shared queue and gives its slot back once the queue is empty. Slot claims
 * and releases happen under lock, and the count changes through the atomic updater. Delay and
 * timeout calls go to the underlying dispatcher when it provides delays, otherwise to the default
 * provider.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class LimitedDispatcher extends TaskDispatcher implements DelayProvider {

    public final TaskDispatcher dispatcher;
    public final int parallelism;
    public final DelayProvider delegate;
    public final TaskQueue queue;
    public final Object lock;
    public static final AtomicIntegerFieldUpdater RUNNING_WORKERS_UPDATER = AtomicIntegerFieldUpdater.newUpdater(LimitedDispatcher.class, "runningWorkers");
    /**
     * Claimed worker slots, from 0 to parallelism; the updater requires this field to be a
     * volatile int named exactly runningWorkers.
     */
    private volatile int runningWorkers = 0;

    public LimitedDispatcher(TaskDispatcher dispatcher, int parallelism) {
        this.dispatcher = dispatcher;
        this.parallelism = parallelism;
        DelayProvider delayProvider = this.dispatcher instanceof DelayProvider ? (DelayProvider) this.dispatcher : null;
        this.delegate = delayProvider == null ? Delays.getDefault() : delayProvider;
        this.queue = new TaskQueue(false);
        this.lock = new Object();
    }

    @Override
    public void dispatch(RunContext context, Runnable block) {
        this.queue.addLast(block);
        // The unlocked check skips the lock when all slots look busy; the queued task is then
        // picked up by a running worker, which re-checks the queue under lock before letting go.
        if (runningWorkers >= parallelism || !tryAcquireWorker()) {
            return;
        }
        // A slot is held here; findNextTask releases it and returns null if other workers have
        // already emptied the queue.
        Runnable nextTask = findNextTask();
        if (nextTask == null) {
            return;
        }
        this.dispatcher.dispatch(this, new LimitedDispatcher.Worker(nextTask));
    }

    @Override
    public void dispatchYield(RunContext context, Runnable block) {
        this.queue.addLast(block);
        // Same steps as dispatch, but the count is read through the updater and the worker is
        // forwarded with dispatchYield.
        if (LimitedDispatcher.RUNNING_WORKERS_UPDATER.get(this) >= parallelism || !tryAcquireWorker()) {
            return;
        }
        Runnable nextTask = findNextTask();
        if (nextTask == null) {
            return;
        }
        this.dispatcher.dispatchYield(this, new LimitedDispatcher.Worker(nextTask));
    }

    @Override
    public void scheduleResumeAfterDelay(long j, ResumeCallback callback) {
        this.delegate.scheduleResumeAfterDelay(j, callback);
    }

    @Override
    public Disposable invokeOnTimeout(long j, Runnable runnable, RunContext context) {
        return this.delegate.invokeOnTimeout(j, runnable, context);
    }

    public final Runnable findNextTask() {
        Runnable runnable;
        while (true) {
            Object polled = this.queue.removeFirstOrNull();
            runnable = (Runnable) polled;
            if (runnable != null) {
                break;
            }
            // Releasing the slot and re-checking the queue under lock closes the race with
            // dispatch. Example with parallelism 1: the worker polls null, dispatch adds a task
            // and fails tryAcquireWorker because the count is still 1; here the count drops to 0,
            // size is 1, so it goes back to 1 and the loop polls that task.
            synchronized (this.lock) {
                LimitedDispatcher.RUNNING_WORKERS_UPDATER.decrementAndGet(this);
                if (this.queue.getSize() == 0) {
                    runnable = null;
                    break;
                } else {
                    LimitedDispatcher.RUNNING_WORKERS_UPDATER.incrementAndGet(this);
                }
            }
        }
        return runnable;
    }

    /**
     * The check and the increment must happen together under lock; otherwise two callers at
     * parallelism - 1 could both claim a slot.
     */
    public final boolean tryAcquireWorker() {
        synchronized (this.lock) {
            if (LimitedDispatcher.RUNNING_WORKERS_UPDATER.get(this) < parallelism) {
                LimitedDispatcher.RUNNING_WORKERS_UPDATER.incrementAndGet(this);
                return true;
            }
            return false;
        }
    }

    public static final TaskDispatcher getDispatcher(LimitedDispatcher limitedDispatcher) {
        return limitedDispatcher.dispatcher;
    }

    public static final Runnable takeNextTask(LimitedDispatcher limitedDispatcher) {
        return limitedDispatcher.findNextTask();
    }


    public final class Worker implements Runnable {

        public Runnable currentRunnable;

        public Worker(Runnable runnable) {
            this.currentRunnable = runnable;
        }

        @Override
        public void run() {
            int tasksRun = 0;
            do {
                try {
                    this.currentRunnable.run();
                } catch (Throwable th) {
                    // A throwing task is reported and the worker carries on, so one failure
                    // neither releases the slot nor stalls the queue.
                    ExceptionHandlers.handle(EmptyRunContext.INSTANCE, th);
                }
                Runnable nextTask = LimitedDispatcher.takeNextTask(LimitedDispatcher.this);
                if (nextTask == null) {
                    return;
                }
                this.currentRunnable = nextTask;
                tasksRun++;
                // After 16 tasks, hand the worker back to the dispatcher if it wants to dispatch.
            } while (tasksRun < 16 || !LimitedDispatcher.getDispatcher(LimitedDispatcher.this).isDispatchNeeded(LimitedDispatcher.this));
            // The slot stays claimed and currentRunnable already holds the next task, so when the
            // dispatcher runs this worker again it resumes with that task.
            LimitedDispatcher.getDispatcher(LimitedDispatcher.this).dispatch(LimitedDispatcher.this, this);
        }
    }
}
