/*
 * Answers device questions from the app's Context: the current screen orientation, the package
 * name, the viewer version and a per-install id. setRequestedOrientation maps the folio's
 * supported orientations and the sensor choice onto Android's requested-orientation constants.
 * getDeviceId creates the id on its first call and stores it in the DevicePrefs preferences, so
 * later calls and later launches get the same value while that store keeps it.
 */
package com.telteto.camaraexperience.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.telteto.camaraexperience.MainApplication;
import com.telteto.camaraexperience.foliomodel.SupportedOrientations;
import com.telteto.camaraexperience.model.Orientation;

import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DeviceUtils {

    private final Context _context;
    private final SharedPreferencesFactory _sharedPreferencesFactory;

    @Inject
    public DeviceUtils(Context context, SharedPreferencesFactory sharedPreferencesFactory) {
        _context = context;
        _sharedPreferencesFactory = sharedPreferencesFactory;
    }

    public Orientation getCurrentOrientation() {
        // Any configuration other than landscape, including an undefined one, counts as portrait.
        return _context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Orientation.LANDSCAPE : Orientation.PORTRAIT;
    }

    /**
     * Locks the activity to portrait or landscape, or lets it follow the device for BOTH. With
     * useSensor a locked orientation may still turn upside down.
     */
    public void setRequestedOrientation(Activity activity, SupportedOrientations orientations, boolean useSensor) {
        int requested;
        if (orientations == SupportedOrientations.PORTRAIT_ONLY) {
            // Sensor portrait allows both upright and upside-down portrait, while plain portrait
            // keeps a single one.
            requested = useSensor ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (orientations == SupportedOrientations.LANDSCAPE_ONLY) {
            requested = useSensor ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            // Every other value, BOTH included, unlocks the orientation: the sensor constant
            // follows rotation, and unspecified leaves the choice to the system.
            requested = useSensor ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
        activity.setRequestedOrientation(requested);
    }

    public String getApplicationId() {
        return _context.getPackageName();
    }

    public String getMarketingVersion() {
        return MainApplication.VIEWER_VERSION.toString();
    }

    /**
     * A random id, made on first use and kept in preferences.
     */
    public synchronized String getDeviceId() {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences preferences = _sharedPreferencesFactory.getSharedPreferences("DevicePrefs", 0);
        String deviceId = preferences.getString("deviceId", null);
        // Because the method is synchronized, two first calls cannot each make and store a
        // different id; apply updates the in-memory store at once and writes to disk in the
        // background.
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString("deviceId", deviceId).apply();
        }
        return deviceId;
    }
}
