/*
 * Shows one switch, built in code, that reflects and changes whether TrackerService tracking is
 * on. Each toggle writes the new state straight to the service.
 */
package com.telteto.camaraexperience.library.settings;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.telteto.camaraexperience.MainApplication;
import com.telteto.camaraexperience.R;
import com.telteto.camaraexperience.analytics.TrackerService;
import com.telteto.camaraexperience.utils.DpsActivity;

import javax.inject.Inject;

/**
 * Lets the user switch analytics tracking on or off.
 */
public class SettingsActivity extends DpsActivity {

    @Inject TrackerService _trackerService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before getTrackerEnabled is read below.
        MainApplication.getApplication().getApplicationGraph().inject(this);

        Switch analytics = new Switch(this);
        analytics.setText(R.string.analytics);
        // 16dp converted to pixels: on a screen of density 3.0, this gives 48 px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        analytics.setPadding(padding, padding, padding, padding);
        // The switch is checked before the listener is attached, so setting its starting state
        // does not call setTrackerEnabled.
        analytics.setChecked(_trackerService.getTrackerEnabled());
        analytics.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                _trackerService.setTrackerEnabled(isChecked);
            }
        });
        setContentView(analytics);
    }
}
