package com.telteto.camaraexperience.foliomodel;

/**
 * Asks the overlay with the id target (or, without one, the overlay itself) to run its own
 * actions for the event.
 */
public class OverlayAction extends BaseOverlayAction {
    public String target;
}
