/*
 * Opens a URI in whichever installed app handles ACTION_VIEW for it, and logs an error instead of
 * failing when no app does.
 */
package com.telteto.camaraexperience.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.telteto.camaraexperience.debug.log.DpsLog;
import com.telteto.camaraexperience.debug.log.DpsLogCategory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Hands URIs to the other apps of the device.
 */
@Singleton
public class ExternalIntentHandler {

    private final Context _context;

    @Inject
    public ExternalIntentHandler(Context context) {
        _context = context;
    }

    public void openUri(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Needed whenever the Context is not an activity, because such a Context can start an
        // activity only into a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            _context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DpsLog.e(DpsLogCategory.ACTIVITY, "No app can open %s", uri);
        }
    }
}
