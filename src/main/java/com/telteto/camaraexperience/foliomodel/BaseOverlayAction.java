package com.telteto.camaraexperience.foliomodel;

/**
 * Base of the actions an overlay runs for an event.
 */
public abstract class BaseOverlayAction {
}
