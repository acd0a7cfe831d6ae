package com.telteto.camaraexperience.foliomodel;

import java.util.ArrayList;
import java.util.List;

/**
 * Actions run one after another or together, loopCount times (a negative count loops until
 * cancelled).
 */
public class OverlayActionGroup extends BaseOverlayAction {

    public enum Type {
        SEQUENCE,
        PARALLEL
    }

    public Type type;
    public List<BaseOverlayAction> actions = new ArrayList<BaseOverlayAction>();
    public int loopCount = 1;

    @Override
    public String toString() {
        return "OverlayActionGroup{type=" + type + ", loopCount=" + loopCount + ", actions=" + actions.size() + "}";
    }
}
