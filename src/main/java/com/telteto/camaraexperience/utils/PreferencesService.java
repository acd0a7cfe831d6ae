/*
 * Reads and writes booleans in the AppPrefs preferences. Each string resource id is turned into
 * its text to serve as the key, so the stored keys follow the resource values.
 */
package com.telteto.camaraexperience.utils;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's own preferences, each under the value of a string resource.
 */
@Singleton
public class PreferencesService {

    private final Context _context;
    private final SharedPreferences _preferences;

    @Inject
    public PreferencesService(Context context, SharedPreferencesFactory sharedPreferencesFactory) {
        _context = context;
        _preferences = sharedPreferencesFactory.getSharedPreferences("AppPrefs", 0);
    }

    public boolean getBoolean(int keyResId, boolean defaultValue) {
        return _preferences.getBoolean(_context.getString(keyResId), defaultValue);
    }

    public void setBoolean(int keyResId, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        _preferences.edit().putBoolean(_context.getString(keyResId), value).apply();
    }
}
