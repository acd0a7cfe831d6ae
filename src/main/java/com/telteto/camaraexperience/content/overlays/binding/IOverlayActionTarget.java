package com.telteto.camaraexperience.content.overlays.binding;

import com.telteto.camaraexperience.foliomodel.OnEventOverlayBinding;
import com.telteto.camaraexperience.foliomodel.OverlayAction;

/**
 * An overlay that other overlays' actions can make act.
 */
public interface IOverlayActionTarget {

    /**
     * Tells the caller that the action has ended.
     */
    interface ExecutionDelegate {
        void done();

        void cancel();
    }

    /**
     * Runs the overlay's own actions for event and then calls done, or cancel when they were
     * cancelled.
     */
    void executeAction(OverlayAction action, ExecutionDelegate delegate, OnEventOverlayBinding.Type event);
}
