/*
 * Shows and hides the action bar together with the window's full-screen flag, using a main-looper
 * handler that hides them again after HUD_TIMEOUT_MS. showHud restarts the timer and hideHud
 * cancels it, so at most one timed hide is pending.
 */
package com.telteto.camaraexperience.folioview.controller;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.telteto.camaraexperience.model.Folio;

/**
 * The reader's HUD: the action bar with the folio's title, shown over the full-screen folio and
 * hidden again after a while.
 */
public class HudViewController {

    /**
     * Five seconds from the last showHud or startHudTimer call to the automatic hide.
     */
    static final long HUD_TIMEOUT_MS = 5000;

    private final Activity _activity;
    /**
     * Bound to the main looper, so the timed hide runs on the UI thread whichever thread posts it.
     */
    private final Handler _handler = new Handler(Looper.getMainLooper());
    private final Runnable _hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideHud();
        }
    };

    HudViewController(Activity activity, Folio folio) {
        _activity = activity;
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(folio.getTitle());
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void hideHud() {
        // Cancels a pending timed hide, so a manual hide is not followed by another one.
        _handler.removeCallbacks(_hideRunnable);
        ActionBar actionBar = _activity.getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        _activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void showHud() {
        ActionBar actionBar = _activity.getActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
        _activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        startHudTimer();
    }

    public boolean hudIsVisible() {
        ActionBar actionBar = _activity.getActionBar();
        return actionBar != null && actionBar.isShowing();
    }

    /**
     * Hides the HUD once the timeout has passed without another call.
     */
    public void startHudTimer() {
        // Removing first keeps a single pending hide, and each call pushes the deadline back:
        // calls at 0 s and at 3 s hide the HUD at 8 s.
        _handler.removeCallbacks(_hideRunnable);
        _handler.postDelayed(_hideRunnable, HUD_TIMEOUT_MS);
    }
}
