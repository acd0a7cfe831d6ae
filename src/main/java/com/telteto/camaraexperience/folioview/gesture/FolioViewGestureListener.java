/*
 * Passes confirmed single taps and double taps to the unhandled-tap listener while a root is set
 * and shown. Otherwise it reports them as not handled.
 */
package com.telteto.camaraexperience.folioview.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Hands the reader's taps, those its content did not take, to the reader's unhandled-tap
 * listener while its root view is shown.
 */
@Singleton
public class FolioViewGestureListener extends GestureDetector.SimpleOnGestureListener {

    private View _root;
    private GestureDetector.OnDoubleTapListener _unhandledListener;

    @Inject
    public FolioViewGestureListener() {
    }

    public void setRoot(View root) {
        _root = root;
    }

    public void setUnhandledOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        _unhandledListener = listener;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Claims every gesture start. FolioViewController ignores the detector's result, so the
        // WebView still gets the touch.
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        return isListening() && _unhandledListener.onSingleTapConfirmed(event);
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        return isListening() && _unhandledListener.onDoubleTap(event);
    }

    private boolean isListening() {
        // All three conditions are needed: with no root, a hidden root or no listener set, taps
        // are reported as not handled.
        return _root != null && _root.isShown() && _unhandledListener != null;
    }
}
