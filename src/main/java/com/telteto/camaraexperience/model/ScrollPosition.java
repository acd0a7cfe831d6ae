package com.telteto.camaraexperience.model;

/**
 * A reading position: the index of the article in focus. BEGINNING is the one position a folio
 * has before it is read; it is told apart by identity, since it also points at article 0.
 */
public class ScrollPosition {

    public static final ScrollPosition BEGINNING = new ScrollPosition(0);

    private final int _focusIndex;

    public ScrollPosition(int focusIndex) {
        _focusIndex = focusIndex;
    }

    public int getFocusIndex() {
        return _focusIndex;
    }
}
