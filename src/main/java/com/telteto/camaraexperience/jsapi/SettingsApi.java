/*
 * Connects the app's analytics tracking switch and the settings screen to JavaScript under the
 * name settingsService. getInitJson gives the page the starting analytics state, and call handles
 * requests coming from the page. onActivate subscribes to the tracker's enabled signal, so later
 * changes are pushed out with sendUpdate. A single handler is kept in _changeHandler, so each
 * activation can drop the previous subscription before adding a new one.
 */
package com.telteto.camaraexperience.jsapi;

import android.app.Activity;
import android.content.Intent;

import com.telteto.camaraexperience.MainApplication;
import com.telteto.camaraexperience.analytics.TrackerService;
import com.telteto.camaraexperience.debug.log.DpsLog;
import com.telteto.camaraexperience.debug.log.DpsLogCategory;
import com.telteto.camaraexperience.library.settings.SettingsActivity;
import com.telteto.camaraexperience.signal.Signal;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsApi extends JsApiService {
    private TrackerService _trackerService;
    /**
     * Holds the handler added on the last onActivate, so the next activation can remove it; it is
     * null before the first activation.
     */
    private Signal.Handler<Boolean> _changeHandler = null;

    @Override
    public String getName() {
        return "settingsService";
    }

    @Inject
    public SettingsApi(TrackerService trackerService) {
        _trackerService = trackerService;
    }

    @Override
    protected JSONObject getInitJson() {
        // Builds {"path":"settingsService","update":{"analytics":{"update":{"isEnabled":<tracker
        // flag>,"isSupported":true}}}}, or returns null if any put throws.
        JSONObject init = null;

        try {
            init = new JSONObject();

            JSONObject data = new JSONObject();
            init.put("path", getName());

            // add analytics status
            JSONObject analyticsUpdate = new JSONObject();
            analyticsUpdate.put("isEnabled", _trackerService.getTrackerEnabled());
            analyticsUpdate.put("isSupported", true);

            JSONObject analytics = new JSONObject();
            analytics.put("update", analyticsUpdate);

            data.put("analytics", analytics);

            init.put("update", data);

        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            // Resets to null so a caller never receives a half-built object.
            init = null;
        }

        return init;
    }

    @Override
    protected void call(JsApiAction action) {
        try {
            // getString throws JSONException when the action data has no "method" key; that case
            // is logged below and not passed on.
            String method = action.data.getString("method");
            if (method.equals("displaySettingsDialog")) {
                // Opens SettingsActivity from whichever activity is current.
                // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing SettingsActivity forward
                // instead of stacking another one.
                Activity activity = MainApplication.getCurrentActivity();
                Intent intent = new Intent(activity, SettingsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivityForResult(intent, 0);
            } else {
                DpsLog.w(DpsLogCategory.JS_BRIDGE, "Warning: the method received from javascript is not supported by native viewer");
            }
        } catch (JSONException e) {
            DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
        }
    }

    /**
     * On every activation a new handler takes the last one's place on tracker-enabled changes.
     * Each change is sent as {"path":...,"update":{"isEnabled":...}} under "analytics".
     */
    @Override
    public JSONObject onActivate() {
        _trackerService.getTrackerEnabledSignal().remove(_changeHandler);
        _changeHandler = new Signal.Handler<Boolean>() {
            @Override
            public void onDispatch(Boolean isEnabled) {
                JSONObject jsonObject = new JSONObject();
                JSONObject data = new JSONObject();

                try {
                    jsonObject.put("path", getName());
                    data.put("isEnabled", isEnabled);
                    jsonObject.put("update", data);
                    sendUpdate(jsonObject, "analytics");
                } catch (JSONException e) {
                    DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
                }
            }
        };
        _trackerService.getTrackerEnabledSignal().add(_changeHandler);
        return super.onActivate();
    }
}
