/*
 * Where a clicked URL was opened, as passed to the tracker.
 */
package com.telteto.camaraexperience.analytics;

public enum UrlDestination {
    IN_DEVICE_BROWSER
}
