package com.telteto.camaraexperience.utils.concurrent;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Runs work off the UI thread. Each task gets a worker at once (idle workers are reused), so tasks
 * that block on each other, like overlay actions waiting for their target, cannot starve.
 */
@Singleton
public class BackgroundExecutor extends ThreadPoolExecutor {

    private static final ThreadLocal<Run> CURRENT_RUN = new ThreadLocal<Run>();

    @Inject
    public BackgroundExecutor() {
        super(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "background");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /**
     * Work handed on by a thread of a run joins that run, and ends there when it is cancelled. A
     * thread of a cancelled run hands on nothing more: it gets a CancellationException.
     */
    @Override
    public void execute(final Runnable command) {
        final Run run = CURRENT_RUN.get();
        if (run == null) {
            super.execute(command);
            return;
        }
        if (Thread.currentThread().isInterrupted()) {
            throw new CancellationException();
        }
        super.execute(new Runnable() {
            @Override
            public void run() {
                Run outer = run.enter();
                try {
                    command.run();
                } catch (CancellationException e) {
                    // Nothing to do: the run was cancelled.
                } finally {
                    run.exit(outer);
                }
            }
        });
    }

    /**
     * Work that is cancelled as a whole: the threads that entered it and what they hand on to the
     * executor. Cancelling interrupts them, which ends their sleeps and waits.
     */
    public static class Run {

        private final Set<Thread> _threads = new HashSet<Thread>();
        private boolean _cancelled;

        /**
         * The calling thread works for this run until exit; returns the run it worked for before.
         * A thread entering a cancelled run is interrupted at once.
         */
        public synchronized Run enter() {
            Run outer = CURRENT_RUN.get();
            CURRENT_RUN.set(this);
            _threads.add(Thread.currentThread());
            if (_cancelled) {
                Thread.currentThread().interrupt();
            }
            return outer;
        }

        public synchronized void exit(Run outer) {
            _threads.remove(Thread.currentThread());
            CURRENT_RUN.set(outer);
        }

        /**
         * True on a thread that works for this run.
         */
        public synchronized boolean isEntered() {
            return _threads.contains(Thread.currentThread());
        }

        public synchronized void cancel() {
            _cancelled = true;
            for (Thread thread : _threads) {
                thread.interrupt();
            }
        }
    }
}
