package com.telteto.camaraexperience.utils.concurrent;

import android.os.Handler;
import android.os.Looper;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ThreadUtils {

    private final Handler _handler = new Handler(Looper.getMainLooper());

    @Inject
    public ThreadUtils() {
    }

    /**
     * Runs at once on the UI thread, otherwise posts to it.
     */
    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            _handler.post(runnable);
        }
    }

    /**
     * Posts to the UI thread after the delay; with runNowIfOnUiThread a call from the UI thread
     * runs at once instead.
     */
    public void postOnUiThread(Runnable runnable, long delayMillis, boolean runNowIfOnUiThread) {
        if (runNowIfOnUiThread && Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            _handler.postDelayed(runnable, delayMillis);
        }
    }
}
