/*
 * Logs reader events, overlay starts and URL clicks, under the OVERLAYS category, but only while a
 * persisted flag allows it. The flag lives in the "TrackerPrefs" preferences and counts as true
 * when never set. Changing it stores the new value and dispatches it on a signal; setting the
 * value it already has does nothing. Each event rereads the preference, so a change applies from
 * the next event.
 */
package com.telteto.camaraexperience.analytics;

import android.content.SharedPreferences;

import com.telteto.camaraexperience.debug.log.DpsLog;
import com.telteto.camaraexperience.debug.log.DpsLogCategory;
import com.telteto.camaraexperience.foliomodel.parser.OverlayType;
import com.telteto.camaraexperience.signal.Signal;
import com.telteto.camaraexperience.signal.SignalFactory;
import com.telteto.camaraexperience.utils.SharedPreferencesFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Records what readers do, while the user allows it (the default). Events go to the log.
 */
@Singleton
public class TrackerService {

    private final SharedPreferences _preferences;
    private final SignalFactory.SignalImpl<Boolean> _trackerEnabledSignal;

    @Inject
    public TrackerService(SharedPreferencesFactory sharedPreferencesFactory, SignalFactory signalFactory) {
        _preferences = sharedPreferencesFactory.getSharedPreferences("TrackerPrefs", 0);
        _trackerEnabledSignal = signalFactory.createSignal();
    }

    public boolean getTrackerEnabled() {
        return _preferences.getBoolean("trackerEnabled", true);
    }

    /**
     * Dispatches the tracker-enabled signal when the choice changes.
     */
    public void setTrackerEnabled(boolean enabled) {
        if (enabled != getTrackerEnabled()) {
            // apply updates the in-memory preferences at once, so listeners of the dispatch below
            // already read the new value through getTrackerEnabled.
            _preferences.edit().putBoolean("trackerEnabled", enabled).apply();
            _trackerEnabledSignal.dispatch(enabled);
        }
    }

    public Signal<Boolean> getTrackerEnabledSignal() {
        return _trackerEnabledSignal;
    }

    public void trackFolioOverlayStartedAtCurrentPosition(String overlayId, OverlayType overlayType) {
        track("overlay started: %s (%s)", overlayId, overlayType);
    }

    public void trackURLClicks(String url, UrlDestination destination, String overlayId, OverlayType overlayType) {
        track("url clicked: %s to %s from %s (%s)", url, destination, overlayId, overlayType);
    }

    private void track(String event, Object... args) {
        if (getTrackerEnabled()) {
            // The prefix contains no placeholders, so the event's own pattern is formatted with
            // args by DpsLog. For example, "url clicked: %s to %s from %s (%s)" takes the four
            // click arguments.
            DpsLog.d(DpsLogCategory.OVERLAYS, "Tracked " + event, args);
        }
    }
}
