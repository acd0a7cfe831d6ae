/*
 * Log tags: each constant's name is the tag DpsLog writes under.
 */
package com.telteto.camaraexperience.debug.log;

public enum DpsLogCategory {
    ENTITLEMENT,
    OVERLAYS,
    ACTIVITY,
    FOLIO_VIEW,
    FOLIO_CONTROLLER,
    FOLIO_VIEWMODEL,
    DATABASE,
    WEBVIEW,
    JS_BRIDGE
}
