/*
 * Wraps one platform GestureDetector around FolioViewGestureListener, so that the page's touch
 * listener feeds a single shared detector.
 */
package com.telteto.camaraexperience.folioview.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Detects taps on the reader for FolioViewGestureListener. Made on the UI thread.
 */
@Singleton
public class FolioViewGestureDetector {

    private final GestureDetector _detector;

    @Inject
    public FolioViewGestureDetector(Context context, FolioViewGestureListener listener) {
        // Built without a handler, so the detector's tap timing uses the creating thread's looper.
        _detector = new GestureDetector(context, listener);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return _detector.onTouchEvent(event);
    }
}
