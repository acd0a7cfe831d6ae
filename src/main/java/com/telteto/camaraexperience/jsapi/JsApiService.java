package com.telteto.camaraexperience.jsapi;

import com.telteto.camaraexperience.debug.log.DpsLog;
import com.telteto.camaraexperience.debug.log.DpsLogCategory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A native service that pages reach through a JsApiMediator under getName().
 */
public abstract class JsApiService {

    /**
     * The mediator that activated this service, which its updates go through.
     */
    JsApiMediator _mediator;

    public abstract String getName();

    /**
     * What the page gets of this service when it is ready: {"path": name} unless a service says
     * more.
     */
    protected JSONObject getInitJson() {
        try {
            return new JSONObject().put("path", getName());
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            return null;
        }
    }

    protected void call(JsApiAction action) {
        DpsLog.w(DpsLogCategory.JS_BRIDGE, "%s takes no calls", getName());
    }

    /**
     * Called when the page is ready; returns what the page gets of this service.
     */
    public JSONObject onActivate() {
        return getInitJson();
    }

    /**
     * Sends {"path": …, "update": X} to the page as {"path": …, "update": {key: {"update": X}}}, the
     * shape of the init JSON. Nothing is sent before the service is activated.
     */
    protected void sendUpdate(JSONObject json, String key) throws JSONException {
        JsApiMediator mediator = _mediator;
        if (mediator != null) {
            JSONObject update = new JSONObject().put(key, new JSONObject().put("update", json.get("update")));
            mediator.dispatchEvent(mediator.getJsApiActionsEventType(), json.put("update", update));
        }
    }
}
