package com.telteto.camaraexperience.utils.concurrent;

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
}
