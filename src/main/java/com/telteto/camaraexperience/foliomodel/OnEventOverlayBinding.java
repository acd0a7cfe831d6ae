package com.telteto.camaraexperience.foliomodel;

import java.util.ArrayList;
import java.util.List;

/**
 * The actions an overlay runs when an event of its type happens.
 */
public class OnEventOverlayBinding {

    public enum Type {
        TAP
    }

    public Type type;
    public List<BaseOverlayAction> actions = new ArrayList<BaseOverlayAction>();
}
