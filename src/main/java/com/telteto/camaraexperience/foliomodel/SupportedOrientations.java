package com.telteto.camaraexperience.foliomodel;

/**
 * The orientations a folio can be shown in. NONE means it cannot be shown.
 */
public enum SupportedOrientations {
    NONE,
    PORTRAIT_ONLY,
    LANDSCAPE_ONLY,
    BOTH
}
